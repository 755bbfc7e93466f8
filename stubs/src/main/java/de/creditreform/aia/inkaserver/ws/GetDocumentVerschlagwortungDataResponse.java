/* Stand-in for the Inka server's JAX-WS client type (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

import java.util.ArrayList;
import java.util.List;

public class GetDocumentVerschlagwortungDataResponse {

	/** The returned map of keywording data (ELO field name to value), as JAXB writes a map. */
	public static class Return {

		protected List<Entry> entry;

		public List<Entry> getEntry() {
			if (entry == null) {
				entry = new ArrayList<>();
			}
			return entry;
		}

		public static class Entry {

			protected String key;
			protected String value;

			public String getKey() {
				return key;
			}

			public void setKey(String value) {
				this.key = value;
			}

			public String getValue() {
				return value;
			}

			public void setValue(String value) {
				this.value = value;
			}
		}
	}
}

package swingunit.framework;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import swingunit.extensions.ExtendedRobotEventFactory;

/**
 * Stand-in for swingunit.framework.Scenario (SwingUnit, served by no registry): named lists of recorded events,
 * read from and written to an XML file of its own:
 * &lt;scenarios&gt;&lt;scenario name=".."&gt;&lt;event type=".." component=".." x=".." y=".." code=".." pause=".."/&gt;
 */
public class Scenario {

	final ExtendedRobotEventFactory fabrik;
	final FinderMethodSet finder;
	final Map<String, List<RobotEvent>> szenarien = new LinkedHashMap<>();

	public Scenario(ExtendedRobotEventFactory fabrik, FinderMethodSet finder) {
		this.fabrik = fabrik;
		this.finder = finder;
	}

	public Iterator getScenarioNames() {
		return szenarien.keySet().iterator();
	}

	List<RobotEvent> getEvents(String name) {
		return szenarien.computeIfAbsent(name, n -> new ArrayList<>());
	}

	public void read(String datei) throws IOException, SAXException, ParserConfigurationException {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(datei));
		NodeList liste = doc.getElementsByTagName("scenario");
		for (int i = 0; i < liste.getLength(); i++) {
			Element szenario = (Element) liste.item(i);
			List<RobotEvent> ereignisse = getEvents(szenario.getAttribute("name"));
			NodeList events = szenario.getElementsByTagName("event");
			for (int j = 0; j < events.getLength(); j++) {
				Element e = (Element) events.item(j);
				RobotEvent ereignis = fabrik.createRobotEvent(e.getAttribute("type"));
				ereignis.komponente = e.hasAttribute("component") ? e.getAttribute("component") : null;
				ereignis.x = Integer.parseInt(e.getAttribute("x"));
				ereignis.y = Integer.parseInt(e.getAttribute("y"));
				ereignis.code = Integer.parseInt(e.getAttribute("code"));
				ereignis.pause = Integer.parseInt(e.getAttribute("pause"));
				ereignisse.add(ereignis);
			}
		}
	}

	public void write(String datei) throws IOException {
		try (OutputStream out = new FileOutputStream(datei)) {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element wurzel = doc.createElement("scenarios");
			doc.appendChild(wurzel);
			for (Map.Entry<String, List<RobotEvent>> eintrag : szenarien.entrySet()) {
				Element szenario = doc.createElement("scenario");
				szenario.setAttribute("name", eintrag.getKey());
				wurzel.appendChild(szenario);
				for (RobotEvent ereignis : eintrag.getValue()) {
					Element e = doc.createElement("event");
					e.setAttribute("type", ereignis.typ);
					if (ereignis.komponente != null) {
						e.setAttribute("component", ereignis.komponente);
					}
					e.setAttribute("x", "" + ereignis.x);
					e.setAttribute("y", "" + ereignis.y);
					e.setAttribute("code", "" + ereignis.code);
					e.setAttribute("pause", "" + ereignis.pause);
					szenario.appendChild(e);
				}
			}
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(doc), new StreamResult(out));
		} catch (ParserConfigurationException | TransformerException e) {
			throw new IOException(e);
		}
	}
}

package com.calvalia.client.aia.gui.masken.akte;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.masken.akte.models.VorlagenTreeModel;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.Beteiligter;
import de.creditreform.aia.inkaserver.ws.Ereignis;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import org.w3c.dom.Document;

/**
 * Correspondence panel of a case mask, with helper types for value-added tax entries, status
 * changes and preview text errors.
 */
public class SchriftwechselPanel extends AIAPanel implements ActionListener
{
	private static Akte mAutoAkte = null;
	private Document mdocVorlage = null;

	private Beteiligter mAutoBeteiligter;
	private String[] mAutoVersandZiele = null;
	private HashMap<String , String> mFristMap = null;

	private Ereignis[] maTREreignisse;
	private Ereignis[] maEreignisse;

	private JTree jtreeVorlageBaum = null;

	private byte[] mabyDokumentByteArray;
	private String msVorlageName = null;
	private boolean mbDokumentVerwendungAlternativText = false;
	private String msDokumentAlternativText = null;
	private TreeSelectionListener mTSListener;

	@Override
	public void cleanUp()
	{
		jtreeVorlageBaum.removeTreeSelectionListener(mTSListener);
		((VorlagenTreeModel) jtreeVorlageBaum.getModel()).clear();
		mAutoAkte = null;
		mabyDokumentByteArray = null;
		msVorlageName = null;
		mbDokumentVerwendungAlternativText = false;
		msDokumentAlternativText = null;
		mdocVorlage = null;

		mAutoBeteiligter = null;
		mAutoVersandZiele = null;
		maTREreignisse = null;
		maEreignisse = null;
		mFristMap = null;

		super.cleanUp();
	}

	private static class StatuswechselDataContainer
	{
		private boolean automatischerStatuswechsel = false;
		private String label = "";
		private int status = -1;

		@Override
		public String toString()
		{
			StringBuilder builder = new StringBuilder();
			builder.append("StatuswechselDataContainer [automatischerStatuswechsel=");
			builder.append(automatischerStatuswechsel);
			builder.append(", label=");
			builder.append(label);
			builder.append(", status=");
			builder.append(status);
			builder.append("]");
			return builder.toString();
		}
	}

	private static class VorschauTextException extends Exception
	{
		private static final long serialVersionUID = 5980427649794249423L;

		public VorschauTextException(String message, Throwable cause)
		{
			super(message , cause);
		}

		public VorschauTextException(Throwable cause)
		{
			super(cause);
		}

		public VorschauTextException(String message)
		{
			super(message);
		}
	}

	static class MwstEintragContainer
	{
		private final List<MwstEintrag> eintraege = new LinkedList<>();

		void add(MwstEintrag mwstEintrag)
		{
			this.eintraege.add(Objects.requireNonNull(mwstEintrag));
		}

		double ermittelMwstBetragFuerTyp(MwstTyp mwstTyp)
		{
			Objects.requireNonNull(mwstTyp);
			final List<MwstEintrag> list = this.eintraege.stream().filter(e -> e.mwstTyp == mwstTyp).collect(Collectors.toList());
			BigDecimal result = BigDecimal.ZERO;
			for (MwstEintrag eintrag : list)
			{
				result = eintrag.mwstOperation == MwstOperation.ADDIEREN ? result.add(BigDecimal.valueOf(eintrag.betrag)) : result.subtract(BigDecimal.valueOf(eintrag.betrag));
			}
			return result.doubleValue();
		}
	}

	static class MwstEintrag
	{
		final double betrag;
		final MwstTyp mwstTyp;
		final MwstOperation mwstOperation;

		MwstEintrag(double betrag , MwstTyp mwstTyp, MwstOperation mwstOperation)
		{
			this.betrag = betrag;
			this.mwstTyp = Objects.requireNonNull(mwstTyp);
			this.mwstOperation = Objects.requireNonNull(mwstOperation);
		}
	}

	enum MwstTyp
	{
		MWST_16, MWST_19, MWST_UNBEKANNT;

		static MwstTyp ermittel(String buchungsdatum)
		{
			if (buchungsdatum == null || buchungsdatum.length() == 0)
			{
				return MWST_UNBEKANNT;
			}
			final Date bu_datum = InkaCalculationUtil.toMediumDateObject(buchungsdatum);
			// the 16 % rate applies to booking dates from 2020-07-01 through 2020-12-31
			final Date mwst16_untere_grenze = InkaCalculationUtil.toMediumDateObject("20200701");
			final Date mwst16_obere_grenze = InkaCalculationUtil.toMediumDateObject("20201231");
			if (bu_datum.before(mwst16_untere_grenze) || bu_datum.after(mwst16_obere_grenze))
			{
				return MWST_19;
			} else
			{
				return MWST_16;
			}
		}
	}

	enum MwstOperation
	{
		ADDIEREN, SUBTRAHIEREN;
	}
}

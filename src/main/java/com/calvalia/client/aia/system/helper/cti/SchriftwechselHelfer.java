/*
 * Turns a stored XML letter description into plain text. parse reads the XML and finds a Word .dot
 * template under a base directory using language, topic and document name. It fills each bookmark
 * with the matching document attribute and returns the extracted text. The string variant writes
 * the XML to a temporary file and goes through the same path. The two extract methods cut a letter
 * body or preview out of such text between a start regex and an end regex, each taken from client
 * properties or a built-in default.
 */
package com.calvalia.client.aia.system.helper.cti;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.system.InkaClientProperties;

import de.creditreform.aia.inka.core.schriftwechsel.TextExtractorUtil;
import de.creditreform.aia.inka.core.standardschreiben.xml.Attribute;
import de.creditreform.aia.inka.core.standardschreiben.xml.DataContainerXmlTemplate;
import de.creditreform.aia.inka.core.standardschreiben.xml.FileContainer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.hwpf.usermodel.Bookmark;
import org.apache.poi.hwpf.usermodel.Bookmarks;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public abstract class SchriftwechselHelfer
{
	/**
	 * Property keys for the regexes. An empty value falls back to a default: the constants below,
	 * or, for the letter-end key, a pattern written inline in extractBriefinhalt.
	 */
	private static final String KEY_CTI_VORLAGE_PATTERN_BRIEFANFANG = "cti.rueckmeldung.vorlage.pattern.briefanfang";
	private static final String KEY_CTI_VORLAGE_PATTERN_BRIEFENDE = "cti.rueckmeldung.vorlage.pattern.briefende";
	private static final String KEY_VORSCHAU_TEXT_PATTERN_ANFANG = "schriftwechsel.vorschau.text.pattern.anfang";
	private static final String KEY_VORSCHAU_TEXT_PATTERN_ENDE = "schriftwechsel.vorschau.text.pattern.ende";
	/**
	 * Case-insensitive default start, used by both extract methods: a German or English salutation
	 * plus any trailing whitespace and non-word characters.
	 */
	private static final String VORSCHAU_TEXT_PATTERN_ANFANG_DEFAULT = "(?i)(Sehr\\s*geehrte\\s*Damen\\s*und\\s*Herren|Dear\\sSirs)[\\s\\W]*";
	/**
	 * Case-insensitive default end for the preview: a German closing in umlaut, ue or ss spelling,
	 * or an optional Kind/Best followed by Regards.
	 */
	private static final String VORSCHAU_TEXT_PATTERN_ENDE_DEFAULT = "(?i)\\s*(Mit\\s*freundlichen\\s*Gr(Ü|ü|ue)(ß|ss)en|(Kind|Best)?\\s*Regards)";

	private SchriftwechselHelfer()
	{
	}

	public static String parse(FileContainer fileContainer) throws SchriftwechselHelferException
	{
		try
		{
			// Any exception from reading the XML, opening the template or replacing text is caught
			// below and wrapped, so callers only see SchriftwechselHelferException.
			final DataContainerXmlTemplate data = XmlUtils.readXmlFileWithJaxb(fileContainer.getXmlFile());
			final File wordVorlage = new File(fileContainer.getBaseDirWordVorlagen(), resolveRelativPath(data));
			try (POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(wordVorlage)))
			{
				try (HWPFDocument doc = new HWPFDocument(fs))
				{
					// Maps bookmark names to values taken from the document attributes; a repeated
					// attribute name keeps its last value.
					Map<String, String> keys = new HashMap<String, String>();
					for (Attribute attr : data.getDokumentEigenschaften().getAttributes())
					{
						keys.put(attr.getName(), attr.getValue());
					}
					return replaceBookmarks(doc, keys);
				}
			}
		}
		catch (Exception exception)
		{
			throw new SchriftwechselHelferException(exception);
		}
	}

	/**
	 * Variant for XML held in memory; the temporary file exists only for the duration of the
	 * delegated parse.
	 */
	static String parse(String xmldaten, File baseDirWordVorlagen) throws SchriftwechselHelferException
	{
		File xmlFile = null;
		try
		{
			xmlFile = Files.createTempFile("inka_xmldaten_" + System.nanoTime(), ".xml").toFile();
			FileUtils.writeStringToFile(xmlFile, xmldaten, "UTF-8", false);
		}
		catch (Exception exception)
		{
			throw new SchriftwechselHelferException("Fehler beim Anlegen temporärer XML-Datei", exception);
		}

		try
		{
			return parse(new FileContainer(xmlFile, baseDirWordVorlagen));
		}
		finally
		{
			if (xmlFile != null)
			{
				xmlFile.delete();
				// The file is deleted at once, and deleteOnExit also registers it for removal when
				// the JVM exits.
				xmlFile.deleteOnExit();
			}
		}
	}

	/**
	 * Checked wrapper for failures in the parse methods; its package-private constructors mean
	 * only this package creates it.
	 */
	public static class SchriftwechselHelferException extends Exception
	{
		private static final long serialVersionUID = -4429759185052107632L;

		SchriftwechselHelferException(String message, Throwable cause)
		{
			super(message, cause);
		}

		SchriftwechselHelferException(Throwable cause)
		{
			super(cause);
		}

	}

	/**
	 * Builds the template path relative to the base directory; language and topic are optional,
	 * and the name always gets ".dot". Example: language de, topic m, name b gives "de/m/b.dot";
	 * topic only gives "m/b.dot"; neither gives "/b.dot".
	 */
	private static String resolveRelativPath(DataContainerXmlTemplate dataContainerXmlTemplate)
	{
		Attribute sprache = dataContainerXmlTemplate.getEigenschaften().getAttributeSprache();
		Attribute thema = dataContainerXmlTemplate.getEigenschaften().getAttributeThema();
		boolean spracheGesetzt = false;
		StringBuilder sb = new StringBuilder();
		if (sprache != null)
		{
			sb.append(sprache.getValue());
			spracheGesetzt = true;
		}
		if (thema != null)
		{
			if (spracheGesetzt)
				sb.append("/");
			sb.append(thema.getValue());
		}
		sb.append("/").append(dataContainerXmlTemplate.getDokumentEigenschaften().getName()).append(".dot");
		return sb.toString();
	}

	/**
	 * Overwrites every bookmark in the document, either with its mapped value or with a single
	 * space when the value is blank or the name has no entry, then returns the text of the whole
	 * modified document.
	 */
	private static String replaceBookmarks(HWPFDocument doc, Map<String, String> pairs) throws IOException
	{
		final String EMPTY = " ";
		Bookmarks bookmarks = doc.getBookmarks();
		int countBookmarks = bookmarks.getBookmarksCount();
		for (int i = 0; i < countBookmarks; i++)
		{
			Bookmark bookmark = bookmarks.getBookmark(i);
			Range range = new Range(bookmark.getStart(), bookmark.getEnd(), doc);
			if (pairs.containsKey(bookmark.getName()))
			{
				String newText = pairs.get(bookmark.getName());
				// Null, empty or whitespace-only values become a single space instead of empty
				// text.
				newText = StringUtils.defaultIfBlank(newText, EMPTY);
				AIALog.gSchriftLog.debug("Text für Textmarke " + bookmark.getName() + " wird ersetzt mit -> '" + newText + "'");
				range.replaceText(newText, false);
			}
			else
			{
				AIALog.gSchriftLog.warn("Textmarke " + bookmark.getName() + " nicht gefunden. Text ersetzen mit -> '" + EMPTY + "'");
				range.replaceText(EMPTY, false);
			}
		}
		// Extraction runs after all replacements, so the returned text contains the filled values.
		try (WordExtractor wordExtractor = new WordExtractor(doc))
		{
			return wordExtractor.getText();
		}
	}

	/**
	 * Cuts the letter body from the salutation to, by default, a case-insensitive "USt.-IDNr"
	 * marker with optional leading whitespace; the unescaped dot there matches any character.
	 */
	public static String extractBriefinhalt(String brief)
	{
		String pattern_begin = InkaClientProperties.getString(KEY_CTI_VORLAGE_PATTERN_BRIEFANFANG);
		if (StringUtils.isEmpty(pattern_begin))
		{
			pattern_begin = VORSCHAU_TEXT_PATTERN_ANFANG_DEFAULT;
		}

		String pattern_ende = InkaClientProperties.getString(KEY_CTI_VORLAGE_PATTERN_BRIEFENDE);
		if (StringUtils.isEmpty(pattern_ende))
		{
			pattern_ende = "(?i)\\s*(USt.-IDNr)";
		}
		return TextExtractorUtil.extractText(brief, pattern_begin, pattern_ende);
	}

	/**
	 * Same lookup as extractBriefinhalt, but with the preview keys and the closing-phrase default
	 * as the end.
	 */
	public static String extractVorschauText(String text)
	{
		String pattern_begin = InkaClientProperties.getString(KEY_VORSCHAU_TEXT_PATTERN_ANFANG);
		if (StringUtils.isEmpty(pattern_begin))
		{
			pattern_begin = VORSCHAU_TEXT_PATTERN_ANFANG_DEFAULT;
		}

		String pattern_ende = InkaClientProperties.getString(KEY_VORSCHAU_TEXT_PATTERN_ENDE);
		if (StringUtils.isEmpty(pattern_ende))
		{
			pattern_ende = VORSCHAU_TEXT_PATTERN_ENDE_DEFAULT;
		}
		return TextExtractorUtil.extractText(text, pattern_begin, pattern_ende);
	}
}

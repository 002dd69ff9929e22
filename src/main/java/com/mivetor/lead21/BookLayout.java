/*
 * Builds an in-memory text layout of one page from an encrypted XML file. After reading,
 * decrypting and parsing as UTF-8 like the other parsers, nested page, flow, block and word
 * elements become LayoutPage, PageBlock, TextLine and CharBox objects. Start tags create the
 * current object at each level and fill it from attributes; end tags attach a word to its line, a
 * line to its flow and a flow to the page, so each child must close inside its parent.
 * loadDocument prints the stack trace and returns null instead of throwing.
 */
package com.mivetor.lead21;

import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.mivetor.lead21.utils.CipherUtil;

/**
 * The layout parser.
 * 
 */
public class BookLayout {

	String path;

	public BookLayout(String p) {
		path = p;
	}

	/**
	 * Returns the external storage root only when storage is mounted and readable, otherwise null.
	 */
	public static String getStoragePath() {
		String storagePath = null;

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().canRead()) {
			storagePath = Environment.getExternalStorageDirectory().getPath();
		}

		return storagePath;
	}

	public LayoutPage loadDocument() {
		try {
			return parseDocument(path);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Only one current object per level is kept, so a word is added to whichever line is current
	 * when the word's end tag arrives.
	 */
	public LayoutPage parseDocument(String file) throws XmlPullParserException, IOException {
		File f = new File(file);

		LayoutPage page = null;

		if (f.exists()) {
			FileInputStream streamIn = new FileInputStream(file);

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			IOUtils.copy(streamIn, bos);
			streamIn.close();

			byte[] encryptedBuf = bos.toByteArray();
			bos.close();
			byte[] buf = null;
			try {
				buf = CipherUtil.decrypt(encryptedBuf, LeadApplication.getInstance()
						.getDimensionSummary());
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}

			InputStream in = new ByteArrayInputStream(buf);

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(in, "UTF-8");

			// Each holds the object being built at its level; it is replaced at the next start tag
			// of that level and never cleared at end tags.
			PageBlock flow = null;
			TextLine line = null;
			CharBox charBox = null;

			int event = parser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:
					String name = parser.getName();

					// A page element only creates an empty LayoutPage; its attributes are not
					// read.
					if (name.equalsIgnoreCase("page")) {
						page = new LayoutPage();
					} else if (name.equalsIgnoreCase("flow")) {
						flow = new PageBlock();
						int attrCount = parser.getAttributeCount();

						for (int i = 0; i < attrCount; i++) {
							String attrName = parser.getAttributeName(i);
							String value = parser.getAttributeValue(i);

							if (attrName.equalsIgnoreCase("label")) {
								flow.label = value;
							} else if (attrName.equalsIgnoreCase("iconxy")) {
								flow.iconX = Float.parseFloat(value.substring(
										0, value.lastIndexOf(',')));

								flow.iconY = Float.parseFloat(value.substring(
										value.lastIndexOf(',') + 1, value
												.length()));
							}
						}
					} else if (name.equalsIgnoreCase("block")) {
						// A block element produces a TextLine, which the flow keeps in its blocks
						// list.
						line = new TextLine();
					} else if (name.equalsIgnoreCase("word")) {
						charBox = new CharBox();
						int attrCount = parser.getAttributeCount();

						for (int i = 0; i < attrCount; i++) {
							String attrName = parser.getAttributeName(i);
							String value = parser.getAttributeValue(i);

							if (attrName.equalsIgnoreCase("xMin")) {
								charBox.xMin = Float.parseFloat(value);
							} else if (attrName.equalsIgnoreCase("xMax")) {
								charBox.xMax = Float.parseFloat(value);
							} else if (attrName.equalsIgnoreCase("yMin")) {
								charBox.yMin = Float.parseFloat(value);
							} else if (attrName.equalsIgnoreCase("yMax")) {
								charBox.yMax = Float.parseFloat(value);
							} else if (attrName.equalsIgnoreCase("start")) {
								// start and end are parsed with Long.parseLong as given, so a
								// value like "1250.5" throws NumberFormatException, which
								// loadDocument does not catch.
								charBox.start = Long.parseLong(value);
							} else if (attrName.equalsIgnoreCase("end")) {
								charBox.end = Long.parseLong(value);
							}
						}

						// Advancing here is expected to reach the word's TEXT event, so getText
						// returns its characters; the loop's own next() then reaches the word's
						// end tag.
						event = parser.next();

						charBox.text = parser.getText();
					} else if (name.equalsIgnoreCase("clip")) {
						// The first attribute's value, whatever its name, becomes clipName of the
						// flow that is currently open.
						parser.getAttributeName(0);
						flow.clipName = parser.getAttributeValue(0);
					}

					break;

				case XmlPullParser.END_TAG:
					name = parser.getName();

					if (name.equalsIgnoreCase("word")) {
						line.words.add(charBox);
					} else if (name.equalsIgnoreCase("block")) {
						flow.blocks.add(line);
					} else if (name.equalsIgnoreCase("flow")) {
						page.flows.add(flow);
					}

					break;
				}

				event = parser.next();
			}

			if (in != null) {
				in.close();
			}
		}

		return page;
	}

	/**
	 * One word's box from xMin to xMax and yMin to yMax, with its start and end times and text;
	 * fields keep 0 or null when attributes are missing.
	 */
	class CharBox {
		float xMin;
		float xMax;
		float yMin;
		float yMax;
		long start;
		long end;
		String text;
	}

	class TextLine {
		List<CharBox> words = new ArrayList<CharBox>();
	}

	class PageBlock {
		String clipName;

		List<TextLine> blocks = new ArrayList<TextLine>();

		float iconX;
		float iconY;

		String label;
	}

	class LayoutPage {
		List<PageBlock> flows = new ArrayList<PageBlock>();

		/**
		 * Logs each flow's clipName, then every word with its text, time span and box; labels and
		 * icon positions are not logged.
		 */
		public void logContent() {
			for (PageBlock block : flows) {
				DebugLog.info("clipName:" + block.clipName);
				for (TextLine line : block.blocks) {
					for (CharBox charBox : line.words) {
						DebugLog.info("word:" + charBox.text + ","
								+ charBox.start + "->" + charBox.end + "|"
								+ charBox.xMin + "," + charBox.xMax + "|"
								+ charBox.yMin + "," + charBox.yMax);
					}
				}
			}
		}
	}
}

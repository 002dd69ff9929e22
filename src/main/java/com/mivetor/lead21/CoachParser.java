/*
 * Loads one coach page from a file. The whole file is read into memory, decrypted with CipherUtil
 * using the application's getDimensionSummary value, and walked as XML with a pull parser. A page
 * element creates the BookPageCoach and sets its name and pages; each highlight or icon element
 * becomes a MarkAnnotation or IconAnnotation filled from its attributes and added to that page.
 * loadCoach wraps parseCoach, logs parse and I/O errors and returns null instead of throwing.
 */
package com.mivetor.lead21;

import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.mivetor.lead21.utils.CipherUtil;

/**
 * The parser for Coach file.
 * 
 */
public class CoachParser {

	String path;

	public CoachParser(String p) {
		path = p;
	}

	/**
	 * Returns the external storage root only when storage is mounted and readable, otherwise null,
	 * so callers must check for null before building paths.
	 */
	public static String getStoragePath() {
		String storagePath = null;

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().canRead()) {
			storagePath = Environment.getExternalStorageDirectory().getPath();
		}

		return storagePath;
	}

	/**
	 * Returns null when the file is missing, when no page element appears, or when an
	 * XmlPullParserException or IOException is caught; other runtime exceptions propagate.
	 */
	public BookPageCoach loadCoach() {
		BookPageCoach coach = null;

		try {
			coach = parseCoach(path);
		} catch (XmlPullParserException e) {
			DebugLog.error("1:" + e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			DebugLog.error("2:" + e.toString());
			e.printStackTrace();
		}

		if (coach != null) {

			DebugLog.info("page:" + coach.toString());
		}

		DebugLog.info("page:" + coach);

		return coach;
	}

	/**
	 * Parses the file named by the argument, not the path field.
	 */
	public BookPageCoach parseCoach(String file) throws XmlPullParserException,
			IOException {

		File f = new File(file);
		BookPageCoach page = null;

		if (f.exists()) {
			FileInputStream streamIn = new FileInputStream(file);

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The file is buffered whole because decryption here is given one complete byte array.
			IOUtils.copy(streamIn, bos);
			streamIn.close();

			byte[] encryptedBuf = bos.toByteArray();
			bos.close();
			byte[] buf = null;
			// Any exception from decryption is caught here and rethrown as an IOException.
			try {
				buf = CipherUtil.decrypt(encryptedBuf, LeadApplication.getInstance()
						.getDimensionSummary());
			} catch (Exception ex) {
				throw new IOException(ex.toString());
			}

			InputStream in = new ByteArrayInputStream(buf);

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// With namespace awareness on, getName returns local names without prefixes.
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			// The decrypted bytes are read as UTF-8 whatever encoding the XML declares.
			parser.setInput(in, "UTF-8");

			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:
					String name = parser.getName();
					// Annotations are added to the page created most recently, so a page element
					// must come before its highlight and icon elements.
					if (isValidAnnotationTag(name)) {
						BookAnnotation annotation = null;

						if (name.equalsIgnoreCase("highlight")) {
							annotation = new MarkAnnotation();
						} else if (name.equalsIgnoreCase("icon")) {
							annotation = new IconAnnotation();
						}

						if (annotation != null) {
							int attrCount = parser.getAttributeCount();
							for (int i = 0; i < attrCount; i++) {
								String attrName = parser.getAttributeName(i);
								String value = parser.getAttributeValue(i);

								if (attrName.equalsIgnoreCase("url")) {
									annotation.asset = value;
								} else if (attrName.equalsIgnoreCase("x")) {
									annotation.x = Float.parseFloat(value);
								} else if (attrName.equalsIgnoreCase("y")) {
									annotation.y = Float.parseFloat(value);
								} else if (attrName.equalsIgnoreCase("width")) {
									// width and height are MarkAnnotation fields and scale is an
									// IconAnnotation field, so each of these attributes is
									// expected only on its own tag type.
									MarkAnnotation ma = (MarkAnnotation) annotation;
									ma.width = Float.parseFloat(value);
								} else if (attrName.equalsIgnoreCase("height")) {
									MarkAnnotation ma = (MarkAnnotation) annotation;
									ma.height = Float.parseFloat(value);
								} else if (attrName.equalsIgnoreCase("scale")) {
									IconAnnotation ia = (IconAnnotation) annotation;
									ia.scale2 = Float.parseFloat(value);
								} else if (attrName.equalsIgnoreCase("rotation")) {
									annotation.rotation = Float.parseFloat(value);
								} else if (attrName.equalsIgnoreCase("start")) {
									// Fractional times are truncated, not rounded: start="1250.9"
									// keeps "1250" and parses to 1250.
									if (value.indexOf('.') != -1) {
										value = value.substring(0,
												value.indexOf('.'));
									}

									annotation.startTime = Long.parseLong(value);
								} else if (attrName.equalsIgnoreCase("end")) {
									if (value.indexOf('.') != -1) {
										value = value.substring(0,
												value.indexOf('.'));
									}

									annotation.endTime = Long.parseLong(value);
								} else if (attrName.equalsIgnoreCase("muted")) {
									// parseBoolean gives true only for "true" in any case, so any
									// other muted value leaves the icon sound on.
									annotation.stopped = Boolean.parseBoolean(value);
								}
							}

							page.annotations.add(annotation);
						}
					} else if (name.equalsIgnoreCase("page")) {
						// A later page element replaces this one, so annotations after it go to
						// the new page and only the last page is returned.
						page = new BookPageCoach();

						int attrCount = parser.getAttributeCount();

						for (int i = 0; i < attrCount; i++) {
							String attrName = parser.getAttributeName(i);
							String value = parser.getAttributeValue(i);

							if (attrName.equalsIgnoreCase("name")) {
								page.name = value;
							} else if (attrName.equalsIgnoreCase("pages")) {
								page.pages = value;
							}
						}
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
	 * Case-insensitive test for the two tag names that produce annotations.
	 */
	private boolean isValidAnnotationTag(String name) {
		return (name.equalsIgnoreCase("highlight") || name.equalsIgnoreCase("icon"));
	}
}

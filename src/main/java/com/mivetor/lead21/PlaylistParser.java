/*
 * Reads a playlist file: the file is read whole, decrypted with CipherUtil using
 * getDimensionSummary, and parsed as UTF-8 XML. A tplaylist element creates the Playlist and takes
 * its id, and each tspread element adds its url attribute to that playlist's urls. loadPlaylist
 * then sorts the urls into String order, and it logs and returns null when parsing or reading
 * throws.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.mivetor.lead21.utils.CipherUtil;

    /**
     * The parser for Playlist files.
     *
     *
     */
    public class PlaylistParser {

        String path;

        public PlaylistParser(String p) {
            path = p;
        }

        /**
         * Returns the external storage root only when storage is mounted and readable, otherwise
         * null.
         */
        public static String getStoragePath() {
            String storagePath = null;

            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) &&
                    Environment.getExternalStorageDirectory().canRead()) {
                storagePath = Environment.getExternalStorageDirectory().getPath();
            }

            return storagePath;
        }

        public Playlist loadPlaylist() {

            Playlist playlist = null;

            try {
                playlist = parsePlaylist(path);

                // Sorting follows parsing, so urls come back in String.compareTo order, not
                // document order.
                PlaylistParser.StringComparator comparator = new PlaylistParser.StringComparator();

                // Comparison goes character by character, so "p10.xml" sorts before "p2.xml".
                if (playlist != null) {
                    Collections.sort(playlist.urls, comparator);
                }
            } catch (XmlPullParserException e) {
                DebugLog.error("1:" + e.toString());
                e.printStackTrace();
            } catch (IOException e) {
                DebugLog.error("2:" + e.toString());
                e.printStackTrace();
            }

            if(playlist != null) {

                DebugLog.info("playlist:" + playlist.toString());
            }

            DebugLog.info("playlist:" + playlist);

            return playlist;
        }

        /**
         * Holds one parsed playlist: urls starts empty and is filled in document order, and
         * playlistId stays null if tplaylist has no id attribute.
         */
        class Playlist {

            List<String> urls = new ArrayList<String>();
            String playlistId;
        }

        /**
         * Raw Comparator that casts both sides to String, so urls must hold only non-null Strings;
         * compareTo is case-sensitive, so "B" sorts before "a".
         */
        public class StringComparator implements Comparator {
            @Override
            public int compare(Object left, Object right) {

                return ((String) left).compareTo((String) right);
            }
        }

        /**
         * Returns null when the file does not exist or no tplaylist element is found.
         */
        public Playlist parsePlaylist (String file) throws XmlPullParserException, IOException {

            File f = new File(file);
            Playlist playlist = null;

            if(f.exists()) {
                FileInputStream streamIn = new FileInputStream(file);

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                IOUtils.copy(streamIn, bos);
                streamIn.close();

                byte[] encryptedBuf = bos.toByteArray();
                bos.close();
                byte[] buf = null;
                try {
                    // Any exception from decryption is rethrown here as an IOException with its cause.
                    buf = CipherUtil.decrypt(encryptedBuf,
                            LeadApplication.getInstance().getDimensionSummary());
                } catch (Exception ex) {
                    throw new IOException(ex);
                }

                InputStream in = new ByteArrayInputStream(buf);

                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                // With namespace awareness on, getName returns local names without prefixes.
                factory.setNamespaceAware(true);
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(in, "UTF-8");

                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_DOCUMENT:
                            break;

                        case XmlPullParser.START_TAG:
                            String name = parser.getName();
                            // Tag names match case-insensitively, so TSpread and tspread are
                            // treated alike.
                            if (name.equalsIgnoreCase("tplaylist")) {
                                // A later tplaylist replaces the earlier Playlist, so urls
                                // gathered before it are not in the result.
                                playlist = new Playlist();
                                int attrCount = parser.getAttributeCount();

                                for (int i = 0; i < attrCount; i++) {
                                    String attrName = parser.getAttributeName(i);
                                    String value = parser.getAttributeValue(i);

                                    if (attrName.equalsIgnoreCase("id")) {
                                        playlist.playlistId = value;
                                    }
                                }
                            } else if (name.equalsIgnoreCase("tspread")) {
                                int attrCount = parser.getAttributeCount();

                                for (int i = 0; i < attrCount; i++) {
                                    String attrName = parser.getAttributeName(i);
                                    String value = parser.getAttributeValue(i);

                                    if (attrName.equalsIgnoreCase("url")) {
                                        playlist.urls.add(value);
                                    }
                                }
                            }
                            break;
                    }

                    event = parser.next();
                }

                if(in != null) {
                    in.close();
                }
            }

            return playlist;
        }
    }

package app.game;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

public final class HttpUtil {

    /**
     * -999 means no response code was read; it is reset before every request.
     */
    public static int lastResponseCode = -999;

    /**
     * Check existence of specific TAG's in a string and read their content into a hashtable
     *
     * @param src tag names to look for
     * @param s text to search
     * @return content of each found tag, keyed by tag name
     */
    public static Hashtable parseTags(String src[], StringBuffer s) {
        String s1 = s.toString();
        Hashtable hashtable = new Hashtable(src.length);
        int i = src.length;
        // Walks src from the last name to the first, so a repeated name keeps the value found for
        // its first occurrence.
        do {


            if(--i < 0) {

                break;
            }

            // Matches "name>" without the leading "<", so a closing "</name>" that comes first is
            // found instead of the opening tag.
            int j = s1.indexOf(src[i] + ">");
            int k = -1;
            if(j != -1) {

                j += src[i].length() + ">".length();
                k = s1.indexOf("</" + src[i], j);
            }
            if(j == -1 && k == -1) {

                // Fallback for a self-closing form "<tag .../>": the value starts three chars past
                // the "<" that begins the tag name and ends one char before "/>". If "<tag" is
                // absent, j and k stay -1 and the tag is left out.
                j = s1.indexOf("<" + src[i]);
                if(j != -1) {

                    j += src[i].length() + 3;
                    k = s1.indexOf("/>", j) - 1;
                }
            }
            // Also catches an opening tag with no closing tag, where k stays -1; such tags are
            // left out of the table.
            if(j == -1 || k == -1 || j >= k) {

                continue;
            }
            hashtable.put(src[i], s1.substring(j, k));
        } while(true);
        return hashtable;
    }

    public static Object fetchText(String url) {
        return fetch(url, 0);
    }

    /**
     * Performs an HTTP GET; type 1 returns an Image, any other type the body as a StringBuffer.
     */
    public static Object fetch(String url, int type) {
        try {
            HttpConnection httpconnection;
            DataInputStream inputstream;
            inputstream = null;
            httpconnection = null;
            Object result = null;

            try {
                lastResponseCode = -999;
                httpconnection = (HttpConnection)Connector.open(url, 3);
                httpconnection.setRequestMethod("GET");
                httpconnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                lastResponseCode = httpconnection.getResponseCode();
                if(lastResponseCode != 200) {

                    // Any status other than 200 goes through the same close-and-rethrow path as a
                    // network failure.
                    throw new IOException("");
                }
                inputstream = new DataInputStream(httpconnection.openDataInputStream());
                switch(type) {
                    case 1:
                    result = Image.createImage(inputstream);
                    break;

                    default:
                    result = new StringBuffer();
                    int j;
                    // Each byte becomes one char, so multi-byte text such as UTF-8 is not decoded.
                    for(; (j = inputstream.read()) != -1; result = ((StringBuffer) result).append((char)j)) {

                    }
                    break;

                }
            }
            catch(Throwable throwable) {

                if(httpconnection != null) {

                    httpconnection.close();
                }
                if(inputstream != null) {

                    inputstream.close();
                }
                throw throwable;
            }
            if(httpconnection != null) {

                httpconnection.close();
            }
            inputstream.close();
            return result;
        } catch(Throwable thrown) {
            // Callers get checked exceptions without a throws clause, so they must catch Throwable
            // to handle IOException.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Requests one ad from serverUrl, reads four tagged values from the reply, downloads the image one
 * of them names and returns an AdItem built from text, image and link. A client id is kept in
 * record 20 as an int length followed by that many chars, with "-1" meaning none. fetch stores the
 * id the server sends only when none is kept yet.
 */
package app.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class AdLoader {
    /**
     * fetch reads tags by index: 0 is the text, 1 the image URL, 2 the link and 3 the client id,
     * so reordering this array changes which value goes where.
     */
    private static final String[] keys = {"tns:Text", "tns:Image", "tns:URL", "tns:Client Id"};
    /**
     * Must be set before fetch; the request path is appended to it with no separator added.
     */
    public String serverUrl;
    private String portal;
    private String adId = Util.getProperty("hg-ad-property-aid");
    private String clientId;

    public AdLoader() {
        this.portal = Util.getProperty("hg-ad-property-portal");
        this.clientId = "-1";
        if (Util.hasRecord(20)) {
            try {
                DataInputStream stream;
                int length = (stream = Util.openRecordInput(20)).readInt();
                StringBuffer chars = new StringBuffer();
                while (length-- > 0) {
                    chars.append(stream.readChar());
                }
                this.clientId = chars.toString();
                stream.close();
            } catch (Exception e) {
                this.clientId = "-1";
            }
        }
    }

    public final Object fetch() {
        Image image;
        StringBuffer text;
        try {
            try {
                text = (StringBuffer) HttpUtil.fetchText(this.serverUrl + "clientRequestAd?v=Sm2m-1.5.1&aid=" + this.adId + "&po=" + this.portal + "&cid=" + this.clientId + "&w=" + Gfx.screenWidth + "&h=" + Gfx.screenHeight);
            } catch (Exception e) {
                throw new Exception("");
            }
            Hashtable tags = HttpUtil.parseTags(keys, text);
            try {
                image = (Image) HttpUtil.fetch(unescapeAmp((String) tags.get(keys[1])), 1);
            } catch (Exception e) {
                // one retry before giving up on the image
                try {
                    image = (Image) HttpUtil.fetch(unescapeAmp((String) tags.get(keys[1])), 1);
                } catch (Exception e2) {
                    throw new IOException("");
                }
            }
            // Only an unset id is replaced. A failed write to record 20 is ignored, and the new id
            // is still sent by later fetch calls on this object.
            if (this.clientId.equals("-1")) {
                this.clientId = (String) tags.get(keys[3]);
                if (this.clientId == null) {
                    this.clientId = "-1";
                } else {
                    try {
                        DataOutputStream stream;
                        (stream = Util.openRecordOutput(20)).writeInt(this.clientId.length());
                        stream.writeChars(this.clientId);
                        Util.commitRecord();
                        stream.close();
                    } catch (Exception e) {
                    }
                }
            }
            // A missing link fails the whole ad even though the image has already been downloaded.
            if (tags.get(keys[2]) == null) {
                throw new IOException("");
            }
            return new AdItem((String) tags.get(keys[0]), image, unescapeAmp((String) tags.get(keys[2])));
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /** Replaces every "&amp;" in the string with "&". */
    private static String unescapeAmp(String str) {
        // The str argument must not be null. Example: "a&amp;b" gives "a&b": each substring keeps
        // the '&' and skips the following "amp;".
        String result = "";
        int i = 0;
        int start = 0;
        int indexOf;
        while ((indexOf = str.indexOf("&amp;", i)) != -1) {
            result = new StringBuffer().append(result).append(str.substring(start, indexOf + 1)).toString();
            i = indexOf + "&amp;".length();
            start = i;
        }
        return new StringBuffer().append(result).append(str.substring(start, str.length())).toString();
    }

    /**
     * The cast to the type parameter is unchecked and erased, so the throwable leaves with its own
     * type while the compiler sees no checked exception. The declared return type only lets
     * callers write "throw sneakyThrow(...)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

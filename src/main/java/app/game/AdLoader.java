package app.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Requests one ad from serverUrl and returns it as an AdItem. The client id is kept in record 20
 * as an int length followed by that many chars.
 */
public class AdLoader {
    private static final String[] keys = {"tns:Text", "tns:Image", "tns:URL", "tns:Client Id"};
    public String serverUrl;
    private String portal;
    private String adId = Util.getProperty("hg-ad-property-aid");
    private String clientId;

    public AdLoader() {
        this.portal = Util.getProperty("hg-ad-property-portal");
        // "-1" means no client id yet. It is also used when record 20 is missing or cannot be
        // read.
        this.clientId = "-1";
        if (Util.hasRecord(20)) {
            try {
                DataInputStream stream;
                int readInt = (stream = Util.openRecordInput(20)).readInt();
                StringBuffer stringBuffer = new StringBuffer();
                while (readInt-- > 0) {
                    stringBuffer = stringBuffer.append(stream.readChar());
                }
                this.clientId = stringBuffer.toString();
                stream.close();
            } catch (Exception e) {
                this.clientId = "-1";
            }
        }
    }

    public final Object fetch() {
        Image fetch;
        StringBuffer textstr;
        AdLoader loader = this;
        try {
            try {
                // Any failure building or sending the request is rethrown as a plain Exception
                // with no detail.
                textstr = (StringBuffer) HttpUtil.fetchText(new StringBuffer().append(loader.serverUrl).append("clientRequestAd").append("?").append("v=").append("Sm2m-1.5.1").append("&").append("aid=").append(loader.adId).append("&").append("po=").append(loader.portal).append("&").append("cid=").append(loader.clientId).append("&").append("w=").append(Gfx.screenWidth).append("&").append("h=").append(Gfx.screenHeight).toString());
            } catch (Exception e) {
                throw new Exception("");
            }
            Hashtable parseTags = HttpUtil.parseTags(keys, textstr);
            try {
                // The image is tried twice. If the second attempt also fails, the whole fetch
                // fails.
                fetch = (Image) HttpUtil.fetch(unescapeAmp((String) parseTags.get(keys[1])), 1);
            } catch (Exception e) {
                // one retry before giving up on the image
                try {
                    fetch = (Image) HttpUtil.fetch(unescapeAmp((String) parseTags.get(keys[1])), 1);
                } catch (Exception e2) {
                    throw new IOException("");
                }
            }
            // The server's client id is stored only the first time one arrives. A failed write is
            // ignored and the id stays in memory for this session.
            if (loader.clientId.equals("-1")) {
                loader.clientId = (String) parseTags.get(keys[3]);
                if (loader.clientId == null) {
                    loader.clientId = "-1";
                } else {
                    try {
                        DataOutputStream stream;
                        (stream = Util.openRecordOutput(20)).writeInt(loader.clientId.length());
                        stream.writeChars(loader.clientId);
                        Util.commitRecord();
                        stream.close();
                    } catch (Exception e) {
                    }
                }
            }
            // The URL is required. A missing link fails the fetch even after the image has loaded.
            if (((String) parseTags.get(keys[2])) == null) {
                throw new IOException("");
            }
            return new AdItem((String) parseTags.get(keys[0]), fetch, unescapeAmp((String) parseTags.get(keys[2])));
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
     * Rethrows a checked Throwable without declaring it, so fetch() can keep an empty throws
     * clause.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

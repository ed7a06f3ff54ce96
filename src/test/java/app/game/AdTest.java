/*
 * Checks ad fetching, tag parsing and the ad screen shown on leaving. A separate ad server process
 * is launched once for the class and polled until it accepts connections, and then the phone
 * starts from a test descriptor. answer() adds a short-lived in-process server on a second port
 * for canned statuses and bodies, and each fetch goes through a fresh AdLoader.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Hashtable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.sun.net.httpserver.HttpServer;

import unnamed.HG;

public class AdTest {
    private static final String STAND_IN = "http://127.0.0.1:18089/";
    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs the server's single source file with the java launcher and shares this process's
        // console.
        server = new ProcessBuilder("java", "stubs/AdServer.java", "18089").inheritIO().start();
        // Tries to connect up to 100 times at 100 ms intervals; if the server never answers, setup
        // carries on and the fetches then fail.
        for (int i = 0; i < 100; i++) {
            try {
                new Socket("127.0.0.1", 18089).close();
                break;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        Phone.start("src/test/resources/test.jad");
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    /** A server of the test's own: answers every request with status and body, keeps the last query. */
    private static String lastQuery;

    /**
     * Binds a fixed port, so only one such server can run at a time; assertFetchFails stops it
     * when done.
     */
    private static HttpServer answer(int status, String body) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 18090), 0);
        http.createContext("/", exchange -> {
            lastQuery = exchange.getRequestURI().getRawQuery();
            byte[] bytes = body.getBytes("UTF-8");
            // An empty body sends length 0, which HttpServer treats as chunked; closing the stream
            // ends it.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        http.start();
        return http;
    }

    private static AdItem fetch(String url) {
        AdLoader loader = new AdLoader();
        loader.serverUrl = url;
        return (AdItem) loader.fetch();
    }

    private static void assertFetchFails(HttpServer http) {
        try {
            fetch("http://127.0.0.1:18090/");
            // fail() throws an AssertionError, which the Exception catch below lets through.
            fail();
        } catch (Exception expected) {
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void fetchesTheAdAndKeepsTheClientIdForTheNextRequest() throws Exception {
        AdItem ad = fetch(STAND_IN);
        assertEquals("More games for your phone", ad.text);
        assertEquals(240, ad.image.getWidth());
        // Record 20 holds the client id as an int length followed by that many chars.
        DataInputStream record = Util.openRecordInput(20);
        char[] id = new char[record.readInt()];
        for (int i = 0; i < id.length; i++) {
            id[i] = record.readChar();
        }
        assertEquals(STAND_IN + "more?aid=7&cid=" + new String(id), ad.link);

        assertFetchFails(answer(500, ""));
        // The id kept from the first fetch must reappear in the middle of the query on the next
        // request.
        assertTrue(lastQuery, lastQuery.contains("&cid=" + new String(id) + "&"));
    }

    @Test
    public void anAnswerWithoutTheLinkOrWithAnotherStatusFails() throws Exception {
        // This body has text and image tags but no link tag, so the fetch must throw.
        assertFetchFails(answer(200, "<tns:Text>t</tns:Text><tns:Image>" + STAND_IN + "ad.png</tns:Image>"));
        try {
            fetch(STAND_IN + "nothing/");
            fail();
        } catch (Exception expected) {
            assertEquals(404, HttpUtil.lastResponseCode);
        }
    }

    @Test
    public void absentTagsAndTagsWithoutAClosingTagAreLeftOutAndTheSelfClosingFormIsRead() {
        Hashtable tags = HttpUtil.parseTags(new String[] {"tns:Text", "tns:URL", "tns:Image"},
            new StringBuffer("<tns:Text>open ended <tns:URL=\"http://a/b\"/>"));
        assertNull(tags.get("tns:Text"));
        assertNull(tags.get("tns:Image"));
        // The text tag has no closing tag and is dropped, while the URL's self-closing form with
        // an attribute-style value is read.
        assertEquals("http://a/b", tags.get("tns:URL"));
    }

    @Test
    public void leavingShowsTheAdWhoseRowOpensItsLinkAndEnds() {
        AdScreen.ad = fetch(STAND_IN);
        HG.execCommand(4101, 0);
        assertEquals(207, HG.getCurrentScreen().getItem(1)[0]);
        // A context before FIRE and none after it show that choosing the row ends the MIDlet as
        // well as opening the link.
        assertNotNull(MIDletBridge.getMIDletContext(HG.instance));
        Phone.press(Phone.FIRE);
        assertEquals(AdScreen.ad.link, Phone.lastLink);
        assertNull(MIDletBridge.getMIDletContext(HG.instance));
    }
}

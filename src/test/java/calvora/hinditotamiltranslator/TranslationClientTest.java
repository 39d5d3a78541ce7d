/*
 * Runs TranslationClient against a local HTTP server that records every request. The server
 * answers each service step with a canned reply, or with a 500 and no body. The tests check which
 * reply forms yield text, how dictionary terms are appended, and the order in which the client
 * falls back through the four steps until one gives text. TranslatorState.translatedText is primed
 * with old text first, so an empty result proves the client cleared it.
 */
package calvora.hinditotamiltranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The service chain against a server that answers each step as a case needs: "dj" (the first,
 * extended translate_a/single), "single", "t" and "get" (MyMemory). A step with no reply gets a
 * 500 with an empty body.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslationClientTest {
    private final Map<String, String> replies = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the port it chose is read back for the property
        // below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String path = exchange.getRequestURI().getPath();
            // Both first steps hit a path ending in /single and differ only by dj=1 in the query.
            // Other steps are named by their last path segment, so /t becomes "t". A request with
            // no query would throw here, because getRawQuery then returns null.
            String step = path.endsWith("/single") ? (query.contains("dj=1") ? "dj" : "single")
                    : path.substring(path.lastIndexOf('/') + 1);
            requests.add(step + "?" + query);
            String reply = replies.get(step);
            byte[] body = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            // A length of -1 sends no body, so writing the empty array afterwards adds nothing.
            exchange.sendResponseHeaders(reply == null ? 500 : 200, reply == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The client under test takes its base address from this property, so it must be set
        // before translate() runs and cleared afterwards.
        System.setProperty("translator.server", "http://127.0.0.1:" + server.getAddress().getPort());
        TranslatorState.translatedText = "left from before";
    }

    @After
    public void stopServer() {
        System.clearProperty("translator.server");
        server.stop(0);
    }

    private String translate() {
        // The text is passed already percent-encoded and appears unchanged in the q parameter; the
        // constructor runs the whole chain before it returns.
        new TranslationClient("%E0%A4%AA%E0%A4%BE%E0%A4%A8%E0%A5%80", "hi", "ta");
        return TranslatorState.translatedText;
    }

    private List<String> steps() {
        List<String> steps = new ArrayList<>();
        requests.forEach(request -> steps.add(request.substring(0, request.indexOf('?'))));
        return steps;
    }

    @Test
    public void objectFormAddsDictionaryTermsNotAlreadyInTheText() {
        replies.put("dj", "{\"sentences\":[{\"trans\":\"Water\"},{\"orig\":\"x\"},{\"trans\":\" cold\"}],"
                + "\"dict\":[{\"terms\":[\"water\",\"aqua\",\"COLD\",\"eau\"]}]}");

        // Worked: the trans pieces join to "Water cold", and the piece with only orig is skipped.
        // "water" and "COLD" already appear in the text when case is ignored, so they are dropped.
        // "aqua" and "eau" follow a blank line, one per line.
        assertEquals("Water cold\n\naqua\neau\n", translate());
        assertEquals(List.of("dj"), steps());
        assertTrue(requests.get(0).contains("sl=hi&tl=ta&q=%E0%A4%AA%E0%A4%BE%E0%A4%A8%E0%A5%80"));
    }

    @Test
    public void nestedArrayFormJoinsThePieces() {
        replies.put("dj", "[[[\"தண்ணீர் \",\"पानी \"],[\"நீர்\",\"जल\"]],null,\"hi\"]");

        // Each inner pair is [translation, source]; the first strings are joined as they stand,
        // keeping the trailing space of the first one.
        assertEquals("தண்ணீர் நீர்", translate());
    }

    @Test
    public void shortRepliesAndFailuresFallThroughEachStep() {
        // Each of these replies parses but yields no text, so the chain moves on: a JSON null, an
        // empty array, and an object with empty sentences.
        replies.put("dj", "null");
        replies.put("single", "[]");
        replies.put("t", "{\"sentences\":[]}");
        replies.put("get", "{\"responseData\":{\"translatedText\":\"தண்ணீர்\"}}");

        assertEquals("தண்ணீர்", translate());
        assertEquals(List.of("dj", "single", "t", "get"), steps());
        // %7C is the encoded bar, so MyMemory receives the pair as hi|ta.
        assertTrue(requests.get(3).contains("q=%E0%A4%AA%E0%A4%BE%E0%A4%A8%E0%A5%80&langpair=hi%7Cta"));

        requests.clear();
        // With no reply, the first step gets a 500 and the second answers in object form, so the
        // chain stops after two requests.
        replies.remove("dj");
        replies.put("single", "{\"sentences\":[{\"trans\":\"நீர்\"}]}");
        assertEquals("நீர்", translate());
        assertEquals(List.of("dj", "single"), steps());

        requests.clear();
        replies.remove("single");
        // The third step's reply is a bare array of strings.
        replies.put("t", "[\"நீர்\"]");
        assertEquals("நீர்", translate());
        assertEquals(List.of("dj", "single", "t"), steps());
    }

    @Test
    public void aReplyInNoKnownFormFallsThroughInsteadOfKeepingTheLastTranslation() {
        // A well-formed object with none of the known keys counts as a failure, so all four steps
        // run and the text ends up empty.
        replies.put("dj", "{\"error\":\"quota exceeded\"}");

        assertEquals("", translate());
        assertEquals(List.of("dj", "single", "t", "get"), steps());
    }

    @Test
    public void everyServiceFailingLeavesEmptyText() {
        assertEquals("", translate());
        assertEquals(List.of("dj", "single", "t", "get"), steps());

        // A MyMemory reply without responseData also leaves the text empty.
        replies.put("get", "{\"responseStatus\":403}");
        assertEquals("", translate());
    }
}

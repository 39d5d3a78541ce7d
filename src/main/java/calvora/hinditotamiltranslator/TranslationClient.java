/*
 * Translates text by trying up to four web services in a fixed order, and keeps the first
 * non-empty result in the static TranslatorState.translatedText. The constructor sends a full
 * request to the Google gtx endpoint. If the reply is empty, cannot be parsed or the request
 * fails, it calls translateWithGoogle, which falls back to translateWithDictionary, which falls
 * back to translateWithMyMemory. Each later stage clears the shared text and the response field
 * before its own request, so leftovers from a failed stage do not count as a result. All of this
 * is blocking network work done inside the constructor, and the text ends up empty if every stage
 * fails.
 */
package calvora.hinditotamiltranslator;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.AllClientPNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.StringUtils;

/**
 * Translates text through a chain of web services, falling back to the next one
 * when a request fails or returns nothing.
 */
public class TranslationClient {
    /**
     * The system property translator.server, when set, stands in for the scheme and host of every
     * service, such as "http://127.0.0.1:8080".
     */
    private static String host(String realHost) {
        // When the property is unset the real host is returned; either way, callers append their
        // own path and query to it.
        return System.getProperty("translator.server", realHost);
    }

    /**
     * Holds the raw first line of the latest reply and is shared by all stages;
     * translateWithDictionary's catch parses it again as a JSON array.
     */
    String response;

    /**
     * Blocks for the whole chain: each stage that reaches the network waits up to 10 s to connect
     * and up to 10 s of socket inactivity, except the last stage, which sets no timeouts. The
     * result can only be read afterwards from TranslatorState.translatedText.
     */
    public TranslationClient(String text, String sl2letter, String tl2letter) {

        // Cleared first so a reply in no known form cannot return text left from an earlier
        // translation.
        TranslatorState.translatedText = "";

        // Any exception here goes to the catch and on to the next service, including timeouts,
        // JSON errors and failed casts to JSONArray.
        try {

            // translate it to the target language using the Google Translate API call
            DefaultHttpClient httpClient4 = new DefaultHttpClient();
            HttpParams httpParams4 = httpClient4.getParams();
            // Both timeouts are in milliseconds, so 10000 means 10 seconds.
            httpParams4.setParameter(AllClientPNames.CONNECTION_TIMEOUT, 10000);
            httpParams4.setParameter(AllClientPNames.SO_TIMEOUT, 10000);
            httpParams4.setParameter(AllClientPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);

            HttpProtocolParams.setUserAgent(httpParams4, "AndroidTranslate/2.5.3 2.5.3 (gzip)");

            // Google request
            HttpPost httpGet4 = new HttpPost(host("https://translate.googleapis.com") + "/translate_a/single?client=gtx&dt=t&dt=bd" +
                    "&dj=1&dt=ex&dt=ld&dt=md&dt=qca&dt=rw&dt=rm&dt=ss&dt=at&sl=" + sl2letter +
                    "&tl=" + tl2letter +
                    "&q=" + text // and the text we want translated
            );

            // handle the response
            HttpResponse response4 = httpClient4.execute(httpGet4);
            HttpEntity httpEntity4 = response4.getEntity();
            InputStream is4 = httpEntity4.getContent();
            // Only the first line of the body is read; if the JSON spans more lines, the cut-off
            // text fails to parse and the next service is tried.
            BufferedReader reader4 = new BufferedReader(new InputStreamReader(is4, HTTP.UTF_8), 8);
            response = reader4.readLine();
            httpClient4.getConnectionManager().shutdown();

            // Four characters or fewer counts as no answer, e.g. "null" or "[]", and goes straight
            // to the next service.
            if (response == null || response.length() <= 4) {
                TranslatorState.translatedText = translateWithGoogle(text, sl2letter, tl2letter);
            } else {

                String translatedText = "";
                // Reply forms are told apart by substring. The five-bracket test must come first,
                // because any reply that matches it also contains the three-bracket pattern.
                if (response.contains("[[[[[\"")) {
                    // Joins element 0 of each entry of the first top-level array, as the next
                    // branch does, then adds a trailing newline.
                    JSONArray arrayRes = new JSONArray(response);
                    JSONArray sentences = (JSONArray) arrayRes.get(0);
                    StringBuilder detailsBuf = new StringBuilder();
                    for (int i=0; i < sentences.length(); i++) {
                        JSONArray senti = (JSONArray) sentences.get(i);
                        detailsBuf.append(senti.get(0).toString());
                    }
                    translatedText = detailsBuf + "\n";
                    TranslatorState.translatedText = translatedText;
                } else if (response.contains("[[[\"")) {
                    // Takes the first item of each sentence array, e.g. [[["Hola","Hello"],["
                    // mundo","world"]]] gives "Hola mundo".
                    JSONArray arrayRes = new JSONArray(response);
                    JSONArray sentences = (JSONArray) arrayRes.get(0);
                    StringBuilder detailsBuf = new StringBuilder();
                    for (int i=0; i < sentences.length(); i++) {
                        JSONArray senti = (JSONArray) sentences.get(i);
                        detailsBuf.append(senti.get(0).toString());
                    }
                    translatedText = detailsBuf.toString();
                    TranslatorState.translatedText = translatedText;
                } else if (response.contains("\"trans\"")) {
                    JSONObject googleResponse = new JSONObject(response);
                    TranslatorState.translatedText = "";
                    // getJSONArray throws JSONException when the key is missing, so a reply
                    // without sentences ends in the catch and moves to the next service.
                    if (googleResponse.getJSONArray("sentences")!=null) {
                        StringBuilder finalText = new StringBuilder(TranslatorState.translatedText);
                        for (int i = 0; i < googleResponse.getJSONArray("sentences").length(); i++) {
                            if (googleResponse.getJSONArray("sentences").getJSONObject(i).has("trans"))
                                finalText.append(googleResponse.getJSONArray("sentences").getJSONObject(i).getString("trans"));
                        }

                        TranslatorState.translatedText = finalText.toString();
                    }
                    // collect the dictionary entries
                    if (googleResponse.has("dict")) {
                        // Two newlines separate the sentence text from the terms; they are added
                        // even if no term ends up appended.
                        TranslatorState.translatedText += "\n\n";
                        for (int i = 0; i < googleResponse.getJSONArray("dict").length(); i++) {
                            if (googleResponse.getJSONArray("dict").getJSONObject(i).getJSONArray("terms")!=null) {
                                StringBuilder finalText = new StringBuilder(TranslatorState.translatedText);
                                for (int j = 0; j < googleResponse.getJSONArray("dict").getJSONObject(i).getJSONArray("terms").length(); j++){
                                    String word = googleResponse.getJSONArray("dict").getJSONObject(i).getJSONArray("terms").getString(j);
                                    // A term is appended only if, in lower case, it is not already
                                    // a substring of the text built so far. With "Hello world" and
                                    // terms hello and hi, hello is skipped and the text ends
                                    // "\n\nhi\n"; a term such as "or" would also be skipped, since
                                    // it occurs inside "world".
                                    if (!finalText.toString().toLowerCase(Locale.getDefault()).contains(word.toLowerCase(Locale.getDefault()))) {
                                        finalText.append(word);
                                        finalText.append("\n");
                                    }
                                }
                                TranslatorState.translatedText = finalText.toString();
                            }
                        }
                    }
                }

                // Any non-empty text ends the chain here, even just the newline from the
                // five-bracket branch or the two newlines added for dict.
                if (TranslatorState.translatedText.length() != 0)
                    return;

                TranslatorState.translatedText = translateWithGoogle(text, sl2letter, tl2letter);
            }

        } catch (Exception ex) {
            // The next stage's result becomes the final text; the stack trace is printed only
            // after that stage returns.
            TranslatorState.translatedText = translateWithGoogle(text, sl2letter, tl2letter);
            ex.printStackTrace();
        }
    }


    /**
     * The second stage uses the same request and parsing as the constructor, but with only the
     * client, sl, tl and q parameters. It returns the text as well as storing it, and its failures
     * fall back to translateWithDictionary.
     */
    private String translateWithGoogle(String text, String sl2letter, String tl2letter) {

        // Both resets keep text and reply left by the failed first stage from being taken as this
        // stage's output.
        TranslatorState.translatedText = "";

        response = "";

        try {

            // translate it to the target language using the Google Translate API call
            DefaultHttpClient httpClient4 = new DefaultHttpClient();
            HttpParams httpParams4 = httpClient4.getParams();
            httpParams4.setParameter(AllClientPNames.CONNECTION_TIMEOUT, 10000);
            httpParams4.setParameter(AllClientPNames.SO_TIMEOUT, 10000);
            httpParams4.setParameter(AllClientPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);

            HttpProtocolParams.setUserAgent(httpParams4, "AndroidTranslate/2.5.3 2.5.3 (gzip)");

            // Google request
            HttpPost httpGet4 = new HttpPost(host("https://translate.googleapis.com") + "/translate_a/single?client=gtx" +
                    "&sl=" + sl2letter +
                    "&tl=" + tl2letter +
                    "&q=" + text // and the text we want translated
            );

            // handle the response
            HttpResponse response4 = httpClient4.execute(httpGet4);
            HttpEntity httpEntity4 = response4.getEntity();
            InputStream is4 = httpEntity4.getContent();
            BufferedReader reader4 = new BufferedReader(new InputStreamReader(is4, HTTP.UTF_8), 8);
            response = reader4.readLine();
            httpClient4.getConnectionManager().shutdown();

            // Uses the same four-character threshold as the first stage.
            if (response == null || response.length() <= 4) {
                TranslatorState.translatedText = translateWithDictionary(text, sl2letter, tl2letter);
            } else {

                String translatedText = "";
                if (response.contains("[[[[[\"")) {
                    JSONArray arrayRes = new JSONArray(response);
                    JSONArray sentences = (JSONArray) arrayRes.get(0);
                    StringBuilder detailsBuf = new StringBuilder();
                    for (int i=0; i < sentences.length(); i++) {
                        JSONArray senti = (JSONArray) sentences.get(i);
                        detailsBuf.append(senti.get(0).toString());
                    }
                    translatedText = detailsBuf + "\n";
                    TranslatorState.translatedText = translatedText;
                } else if (response.contains("[[[\"")) {
                    JSONArray arrayRes = new JSONArray(response);
                    JSONArray sentences = (JSONArray) arrayRes.get(0);
                    StringBuilder detailsBuf = new StringBuilder();
                    for (int i=0; i < sentences.length(); i++) {
                        JSONArray senti = (JSONArray) sentences.get(i);
                        detailsBuf.append(senti.get(0).toString());
                    }
                    translatedText = detailsBuf.toString();
                    TranslatorState.translatedText = translatedText;
                } else if (response.contains("\"trans\"")) {
                    JSONObject googleResponse = new JSONObject(response);
                    TranslatorState.translatedText = "";
                    if (googleResponse.getJSONArray("sentences")!=null) {
                        StringBuilder finalText = new StringBuilder(TranslatorState.translatedText);
                        for (int i = 0; i < googleResponse.getJSONArray("sentences").length(); i++) {
                            if (googleResponse.getJSONArray("sentences").getJSONObject(i).has("trans"))
                                finalText.append(googleResponse.getJSONArray("sentences").getJSONObject(i).getString("trans"));
                        }

                        TranslatorState.translatedText = finalText.toString();
                    }
                    // collect the dictionary entries
                    if (googleResponse.has("dict")) {
                        TranslatorState.translatedText += "\n\n";
                        for (int i = 0; i < googleResponse.getJSONArray("dict").length(); i++) {
                            if (googleResponse.getJSONArray("dict").getJSONObject(i).getJSONArray("terms")!=null) {
                                StringBuilder finalText = new StringBuilder(TranslatorState.translatedText);
                                for (int j = 0; j < googleResponse.getJSONArray("dict").getJSONObject(i).getJSONArray("terms").length(); j++){
                                    String word = googleResponse.getJSONArray("dict").getJSONObject(i).getJSONArray("terms").getString(j);
                                    if (!finalText.toString().toLowerCase(Locale.getDefault()).contains(word.toLowerCase(Locale.getDefault()))) {
                                        finalText.append(word);
                                        finalText.append("\n");
                                    }
                                }
                                TranslatorState.translatedText = finalText.toString();
                            }
                        }
                    }
                }

                if (TranslatorState.translatedText.length() != 0)
                    return TranslatorState.translatedText;

                TranslatorState.translatedText = translateWithDictionary(text, sl2letter, tl2letter);
            }

        } catch (Exception ex) {
            // Covers network, parsing and cast failures; the dictionary stage's result is what
            // gets returned below.
            TranslatorState.translatedText = translateWithDictionary(text, sl2letter, tl2letter);
            ex.printStackTrace();
        }

        // Reached after a fallback, so the value is whatever the later stages left in the shared
        // field.
        return TranslatorState.translatedText;
    }

    /**
     * The third stage asks a different endpoint for a JSON object with sentences and dict. If the
     * reply is a JSON array instead, it takes the array's first string. Every failure goes on to
     * translateWithMyMemory.
     */
    private String translateWithDictionary(String text, String sl2letter, String tl2letter) {

        TranslatorState.translatedText = "";

        // Cleared so the catch below only sees a reply read by this stage; if the request throws
        // before reading, it stays empty and the catch goes straight to MyMemory.
        response = "";

        try {
            // translate it to the target language using the Google Translate API call
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpParams httpParams = httpClient.getParams();
            httpParams.setParameter(AllClientPNames.CONNECTION_TIMEOUT, 10000);
            httpParams.setParameter(AllClientPNames.SO_TIMEOUT, 10000);
            httpParams.setParameter(AllClientPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);

            HttpProtocolParams.setUserAgent(httpParams, "AndroidTranslate/2.5.3 2.5.3 (gzip)");

            // Google request
            HttpPost httpGet = new HttpPost(host("https://clients5.google.com") + "/translate_a/t?client=dict-chrome-ex&sl=" +
                    sl2letter +
                    "&tl=" + tl2letter +
                    "&ie=UTF-8&oe=UTF-8" +
                    "&q=" + text // and the text we want translated
            );

            // handle the response
            HttpResponse response = httpClient.execute(httpGet);
            HttpEntity httpEntity = response.getEntity();
            InputStream is = httpEntity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, HTTP.UTF_8), 8);
            // A local HttpResponse named response hides the field, so the reply line is stored
            // through this.response.
            this.response = reader.readLine();
            httpClient.getConnectionManager().shutdown();

            // Here only a missing or empty line counts as no answer, not the four-character
            // threshold of the earlier stages.
            if (this.response == null || this.response.length() <= 0) {
                TranslatorState.translatedText = translateWithMyMemory(text, sl2letter, tl2letter);
            } else {
                // A reply that is a JSON array makes this constructor throw, which hands it to the
                // array handling in the catch.
                JSONObject googleResponse = new JSONObject(this.response);

                TranslatorState.translatedText = "";
                if (googleResponse.getJSONArray("sentences") != null) {
                    StringBuilder finalText = new StringBuilder(TranslatorState.translatedText);
                    for (int i = 0; i < googleResponse.getJSONArray("sentences").length(); i++) {
                        if ((googleResponse.getJSONArray("sentences")).getJSONObject(i).has("trans"))
                            finalText.append((googleResponse.getJSONArray("sentences")).getJSONObject(i).getString("trans"));
                    }

                    TranslatorState.translatedText = finalText.toString();
                }
                // collect the dictionary entries
                if (googleResponse.has("dict")) {
                    TranslatorState.translatedText += "\n\n";
                    for (int i = 0; i < googleResponse.getJSONArray("dict").length(); i++) {
                        if (googleResponse.getJSONArray("dict").getJSONObject(i).getJSONArray("terms") != null) {
                            StringBuilder finalText = new StringBuilder(TranslatorState.translatedText);
                            for (int j = 0; j < googleResponse.getJSONArray("dict").getJSONObject(i).getJSONArray("terms").length(); j++) {
                                String word = googleResponse.getJSONArray("dict").getJSONObject(i).getJSONArray("terms").getString(j);
                                if (!finalText.toString().toLowerCase(Locale.getDefault()).contains(word.toLowerCase(Locale.getDefault()))) {
                                    finalText.append(word);
                                    finalText.append("\n");
                                }
                            }

                            TranslatorState.translatedText = finalText.toString();

                        }
                    }
                }

                if (TranslatorState.translatedText.length() != 0)
                    return TranslatorState.translatedText;

                TranslatorState.translatedText = translateWithMyMemory(text, sl2letter, tl2letter);
            }

        }
        catch (Exception e) {

            // A reply was read, so the exception came from handling it, and the reply gets one
            // more try as an array.
            if (this.response != null && this.response.length()>0) {
                try {
                    // Example: a reply of ["Bonjour"] fails as an object above and yields
                    // "Bonjour" here; an empty first string or a parse failure moves on to
                    // MyMemory.
                    JSONArray resp = new JSONArray(this.response);
                    TranslatorState.translatedText = resp.getString(0);

                    if (TranslatorState.translatedText.length() != 0)
                        return TranslatorState.translatedText;

                    TranslatorState.translatedText = translateWithMyMemory(text, sl2letter, tl2letter);
                } catch (JSONException e1) {
                    TranslatorState.translatedText = translateWithMyMemory(text, sl2letter, tl2letter);
                    e1.printStackTrace();
                }
            } else {
                // Nothing was read, e.g. after a timeout or a failed connection, so MyMemory is
                // tried directly.
                TranslatorState.translatedText = translateWithMyMemory(text, sl2letter, tl2letter);
                e.printStackTrace();
            }

        }

        return TranslatorState.translatedText;
    }
    /**
     * The last stage sends a GET to MyMemory and reads responseData.translatedText from the JSON
     * reply. Any failure or a non-200 status leaves the text empty, with no further fallback.
     */
    private String translateWithMyMemory(String text, String sl2letter, String tl2letter) {
        try {
            // The pair joins both formatted codes with '|', which URLEncoder sends as %7C; the
            // text itself is still added without encoding.
            String lang = StringUtils.formatLanguageCode(sl2letter, "_") + "|" + StringUtils.formatLanguageCode(tl2letter, "_");
            String url = host("https://mymemory.translated.net") + "/api/get?q=" +
                    text + // and the text we want translated
                    "&langpair=" +
                    URLEncoder.encode(lang, "UTF-8");

            // No timeouts or user agent are set on this client, unlike the earlier stages.
            HttpClient client = new DefaultHttpClient();
            HttpGet request = new HttpGet(url);
            HttpResponse response = client.execute(request);
            String apiResult = null;

            if (response.getStatusLine().getStatusCode() == 200) {
                String responseStr = EntityUtils.toString(response.getEntity());
                client.getConnectionManager().shutdown();
                JSONObject jossonObject = new JSONObject(responseStr);
                // getJSONObject and getString throw when a key is missing, and the catch turns
                // that into empty text.
                apiResult = jossonObject.getJSONObject("responseData").getString("translatedText");
                TranslatorState.translatedText = apiResult;
            } else {
                // Connections are released on this path too before giving up.
                client.getConnectionManager().shutdown();
                TranslatorState.translatedText = "";
            }
        } catch (Exception e) {
            TranslatorState.translatedText = "";
            e.printStackTrace();
        }
        return TranslatorState.translatedText;
    }
}

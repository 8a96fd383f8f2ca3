/*
 * Sends one image and one prompt to a chat completion endpoint and returns the model's text, and
 * pulls a type_id out of a detection reply. ask reads the whole file and encodes it as base64. It
 * builds the JSON body with Gson and posts it to UrlConst's base URL plus /chat/completions, with
 * the stored key as a bearer token. It then blocks until the reply arrives. parseTypeId only scans
 * the text, so it also works on replies that wrap the JSON in other words.
 */
package com.evtera.scanner.net;

import android.util.Base64;

import com.evtera.scanner.UrlConst;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asks the AI vision model about an image: an OpenAI-style chat completion whose one user message
 * holds the prompt and the image as a base64 data URL. Blocking: call it off the main thread.
 */
public class AIClient {

    /**
     * One client serves every call, so connections are reused across requests.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Matches "type_id", optional spaces, a colon, optional spaces and a run of digits; only
     * unsigned integers match.
     */
    private static final Pattern TYPE_ID = Pattern.compile("\"type_id\"\\s*:\\s*(\\d+)");

    /** Returns choices[0].message.content of the reply; throws IOException on a failed request. */
    public static String ask(String prompt, String imagePath) throws IOException {
        // NO_WRAP keeps the base64 free of line breaks so it can sit inside the data URL.
        String image = Base64.encodeToString(Files.readAllBytes(new File(imagePath).toPath()), Base64.NO_WRAP);
        // The content array holds the text part first and the image part second; the tests read
        // the parts in that order.
        JsonArray content = new JsonArray();
        JsonObject text = new JsonObject();
        text.addProperty("type", "text");
        text.addProperty("text", prompt);
        content.add(text);
        JsonObject url = new JsonObject();
        url.addProperty("url", "data:image/jpeg;base64," + image);
        JsonObject imageUrl = new JsonObject();
        imageUrl.addProperty("type", "image_url");
        imageUrl.add("image_url", url);
        content.add(imageUrl);
        JsonObject message = new JsonObject();
        message.addProperty("role", "user");
        message.add("content", content);
        JsonArray messages = new JsonArray();
        messages.add(message);
        JsonObject body = new JsonObject();
        body.addProperty("model", UrlConst.AI_MODEL);
        body.add("messages", messages);

        Request request = new Request.Builder()
                .url(UrlConst.getAiBaseUrl() + "/chat/completions")
                .header("Authorization", "Bearer " + UrlConst.getAiApiKey())
                .post(RequestBody.create(new Gson().toJson(body), MediaType.get("application/json")))
                .build();
        try (Response response = CLIENT.newCall(request).execute()) {
            // The body is read before the status check so the error message can carry the server's
            // reply.
            String reply = response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + reply);
            }
            // A reply without choices, with an empty choices array or with no message throws a
            // runtime exception from Gson, not an IOException.
            JsonElement answer = JsonParser.parseString(reply).getAsJsonObject()
                    .getAsJsonArray("choices").get(0).getAsJsonObject()
                    .getAsJsonObject("message").get("content");
            return answer.getAsString();
        }
    }

    /** The type_id of a type detection reply; 0 (generic) when it has none. */
    public static int parseTypeId(String reply) {
        Matcher matcher = TYPE_ID.matcher(reply);
        // Only the first match counts. Example: a reply holding "type_id": 12 gives 12, and a
        // reply with no match gives 0. A digit run too large for int makes parseInt throw.
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
    }
}

/*
 * Shared helpers for the SDK screens: a single progress dialog, toasts, the JSON form of a User,
 * and form POSTs to the community server. request does its network work on a new thread and posts
 * the answer back to the main looper, so every IHttpRsp callback may touch views. It reads its
 * server URL and error text from resources before that thread starts.
 */
package cn.telvebex.gamecommunity.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import cn.telvebex.gamecommunity.callback.IHttpRsp;
import cn.telvebex.gamecommunity.resource.User;

public class Util
{
    /**
     * Only one dialog exists at a time; a second show replaces the first.
     */
    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context, String message)
    {
        // Dismisses any earlier dialog first, so none is left showing without a reference.
        closeProgressDialog();
        progressDialog = ProgressDialog.show(context, null, message);
    }

    public static void closeProgressDialog()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static void showMessage(Context context, String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static User userFromString(String text)
    {
        // Null in gives null out. Malformed JSON or a missing key also gives null, since getString
        // and getBoolean throw JSONException for absent keys.
        if (text == null)
        {
            return null;
        }
        try
        {
            JSONObject json = new JSONObject(text);
            return new User(json.getString("account"), json.getString("name"),
                json.getString("password"), json.getBoolean("rememberPassword"));
        } catch (JSONException e)
        {
            return null;
        }
    }

    public static String userToString(User user)
    {
        try
        {
            // Uses the same four keys that userFromString reads, so the two round-trip.
            return new JSONObject().put("account", user.getAccount()).put("name", user.getName())
                .put("password", user.getPassword()).put("rememberPassword", user.isRememberPassword())
                .toString();
        } catch (JSONException e)
        {
            // Turns the checked JSONException into an unchecked one, so callers need no handling.
            throw new IllegalStateException(e);
        }
    }

    /**
     * POSTs the form (name, value, name, value, ...) to the community server's path off the
     * main thread; answers on the main thread with the server's text, or its refusal message,
     * or gc_network_error when the server can't be reached.
     */
    public static void request(String path, final IHttpRsp rsp, final String... form)
    {
        // path is appended as is, so the resource must already end where the path can follow.
        final String url = ResourcesUtil.getString("gc_server_url") + path;
        // Both lookups happen on the calling thread, before the network thread exists.
        final String networkError = ResourcesUtil.getString("gc_network_error");
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() ->
        {
            // Assigned in both the try and the catch, so not effectively final. Both are copied
            // into finals below for the posted lambda.
            boolean done;
            String answer;
            try
            {
                StringBuilder body = new StringBuilder();
                // Walks the form in pairs, and an odd trailing name has no value and is skipped.
                // For example, ("account", "a b", "password", "x&y") becomes
                // account=a+b&password=x%26y.
                for (int i = 0; i + 1 < form.length; i += 2)
                {
                    body.append(i == 0 ? "" : "&").append(URLEncoder.encode(form[i], "UTF-8"))
                        .append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
                }
                HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream())
                {
                    out.write(body.toString().getBytes("UTF-8"));
                }
                // Any status other than 200, 201 included, counts as failure. The body is then
                // read from the error stream and passed on as the refusal message.
                done = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                answer = readText(done ? connection.getInputStream() : connection.getErrorStream());
            } catch (IOException e)
            {
                done = false;
                // Covers both an unreachable server and an I/O error while reading the body.
                answer = networkError;
            }
            final boolean succeeded = done;
            final String text = answer;
            // Posting to the main looper is what puts the callback on the main thread.
            mainHandler.post(() ->
            {
                if (succeeded)
                {
                    rsp.onSuccess(text);
                } else
                {
                    rsp.onFailure(text);
                }
            });
        }).start();
    }

    private static String readText(InputStream in) throws IOException
    {
        // Collects all bytes first and decodes once, so a multibyte character split across two
        // reads stays whole.
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        // The error stream is null when the server sent no body, and the answer is then "".
        if (in != null)
        {
            try (InputStream stream = in)
            {
                byte[] buffer = new byte[4096];
                for (int n; (n = stream.read(buffer)) > 0; )
                {
                    text.write(buffer, 0, n);
                }
            }
        }
        return text.toString("UTF-8");
    }
}

/*
 * Stand-in for the game community's server (its sign-in service), which is not
 * part of this project: login, registration, scores and recommended games over
 * HTTP on this machine, with the JDK's own HTTP server. Requests are POSTed
 * forms; an answer is plain UTF-8 text, 200 when done, else the refusal message.
 * Accounts ("account<TAB>password<TAB>name" a line) and games (one a line) are
 * read from the files it is started with; accounts registered while it runs are
 * kept in memory. Each score is recorded and printed.
 *
 *   java -cp target/classes communityserver.CommunityServer PORT ACCOUNTS_FILE GAMES_FILE
 */
package communityserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import static java.nio.charset.StandardCharsets.UTF_8;

public class CommunityServer
{
    private record Answer(int status, String body)
    {
    }

    private final Map<String, String[]> accounts = new ConcurrentHashMap<>();

    private final List<String> games = new ArrayList<>();

    private final List<String> scores = new ArrayList<>();

    private final HttpServer server;

    public CommunityServer(int port, Path accountsFile, Path gamesFile) throws IOException
    {
        for (String line : Files.readAllLines(accountsFile, UTF_8))
        {
            String[] fields = line.split("\t");
            if (fields.length == 3)
            {
                accounts.put(fields[0], fields);
            }
        }
        for (String line : Files.readAllLines(gamesFile, UTF_8))
        {
            if (!line.isBlank())
            {
                games.add(line.trim());
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/login", exchange -> serve(exchange, this::login));
        server.createContext("/register", exchange -> serve(exchange, this::register));
        server.createContext("/score", exchange -> serve(exchange, this::score));
        server.createContext("/games", exchange -> serve(exchange, form -> new Answer(200, String.join("\n", games))));
    }

    public static void main(String[] args) throws IOException
    {
        CommunityServer server = new CommunityServer(Integer.parseInt(args[0]), Paths.get(args[1]), Paths.get(args[2]));
        server.start();
        System.out.println("community server: listening on http://127.0.0.1:" + args[0] + "/");
    }

    public void start()
    {
        server.start();
    }

    public void stop()
    {
        server.stop(0);
    }

    /** The scores recorded so far, "account rankId score" each. */
    public synchronized List<String> scores()
    {
        return new ArrayList<>(scores);
    }

    private Answer login(Map<String, String> form)
    {
        String[] account = accounts.get(form.getOrDefault("account", ""));
        if (account == null || !account[1].equals(form.get("password")))
        {
            return new Answer(403, "帐号或密码错误");
        }
        return new Answer(200, account[2]);
    }

    private Answer register(Map<String, String> form)
    {
        String account = form.getOrDefault("account", "");
        String password = form.getOrDefault("password", "");
        if (account.isEmpty() || password.isEmpty())
        {
            return new Answer(400, "帐号或密码不能为空");
        }
        if (accounts.putIfAbsent(account, new String[]{account, password, account}) != null)
        {
            return new Answer(409, "该帐号已被注册");
        }
        return new Answer(200, "注册成功");
    }

    private Answer score(Map<String, String> form)
    {
        String account = form.getOrDefault("account", "");
        if (!accounts.containsKey(account))
        {
            return new Answer(403, "用户不存在");
        }
        String record = account + " " + form.get("rankId") + " " + form.get("score");
        synchronized (this)
        {
            scores.add(record);
        }
        System.out.println("community server: score " + record);
        return new Answer(200, "OK");
    }

    private static void serve(HttpExchange exchange, Function<Map<String, String>, Answer> action) throws IOException
    {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&"))
        {
            int equals = pair.indexOf('=');
            if (equals > 0)
            {
                form.put(URLDecoder.decode(pair.substring(0, equals), UTF_8),
                    URLDecoder.decode(pair.substring(equals + 1), UTF_8));
            }
        }
        Answer answer = action.apply(form);
        byte[] body = answer.body().getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(answer.status(), body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }
}

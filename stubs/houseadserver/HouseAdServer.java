/*
 * Stand-in for the app maker's house-ad server, which can't be had here. It listens on a loopback
 * port. A POST to /house_ad with the app's JSON request gets the house ad kept in a JSON file
 * (housead.json beside this file unless another is given), read anew for each request, with
 * "{server}" replaced by this server's address. A request without app_package gets result code
 * 1000 (missing parameter), and a file that can't be read gets HTTP 500. Any other path serves the
 * placeholder image ad.png, for img_url and icon_url.
 *
 * README says how to start it on its own; the start command and the tests start it in-process.
 */
package houseadserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class HouseAdServer {
    public static final File FOLDER = new File("stubs/houseadserver");

    private final HttpServer server;
    private final File adFile;

    public HouseAdServer(int port, File adFile) throws IOException {
        this.adFile = adFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/house_ad", this::answerHouseAd);
        server.createContext("/", this::answerImage);
        server.start();
    }

    /** The base URL the app's RetrofitManager takes. */
    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answerHouseAd(HttpExchange exchange) throws IOException {
        JsonObject request;
        try (InputStreamReader body = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            request = new JsonParser().parse(body).getAsJsonObject();
        } catch (RuntimeException e) {
            request = new JsonObject();
        }
        String reply;
        if (!request.has("app_package")) {
            reply = "{\"result\":{\"code\":1000,\"msg\":\"app_package is missing\"}}";
        } else {
            try {
                reply = new String(Files.readAllBytes(adFile.toPath()), StandardCharsets.UTF_8).replace("{server}", url());
            } catch (IOException e) {
                send(exchange, 500, "text/plain", new byte[0]);
                return;
            }
        }
        send(exchange, 200, "application/json", reply.getBytes(StandardCharsets.UTF_8));
    }

    private void answerImage(HttpExchange exchange) throws IOException {
        File image = new File(adFile.getParentFile(), "ad.png");
        if (image.isFile())
            send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
        else
            send(exchange, 404, "text/plain", new byte[0]);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File file = args.length > 1 ? new File(args[1]) : new File(FOLDER, "housead.json");
        System.out.println("House-ad server: " + new HouseAdServer(port, file).url());
    }
}

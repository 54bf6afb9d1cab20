// Stand-in for the data server that receives the app's start records and ad events.
// Run it with `java stubs/DataCollector.java [port]`: it listens on 127.0.0.1 (port 8765, as
// Constants.DATA_URL says), prints each record it receives as one line and answers 200.

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class DataCollector {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println("record " + URLDecoder.decode(form, StandardCharsets.UTF_8).replace('&', ' '));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.out.println("DataCollector listening on 127.0.0.1:" + port);
    }
}

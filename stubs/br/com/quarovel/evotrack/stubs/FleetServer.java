/*
 * FleetServer: a STAND-IN for the fleet server that the EvoTrack app talks to. It is NOT the real
 * server and does not reach any vehicle tracker. It serves the POST endpoints of the app's
 * network/ApiService on 127.0.0.1, in process, for tests and local runs, and answers from the
 * request and from its data file fleet-data.json (users, customers, vehicles with their
 * transmissions and stops). Lock and anchor commands only change its in-memory copy of that data.
 *
 * Use: FleetServer server = FleetServer.start(); ... server.baseUrl() ... server.stop();
 */
package br.com.quarovel.evotrack.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FleetServer {

    /** Dates as the server writes them, in transmissions, stops and vehicles. */
    private static final DateTimeFormatter SERVER_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");

    /** Dates the app sends: "yyyy-MM-dd HH:mm:ss"; the other two are accepted as well. */
    private static final List<DateTimeFormatter> REQUEST_DATES = Arrays.asList(
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"),
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"),
            SERVER_DATE);

    private static final Set<String> ENDPOINTS = new HashSet<>(Arrays.asList(
            "login", "clientes", "veiculos", "transmissoes", "ultima_transmissao",
            "status_bloqueio_veiculo", "bloquear_veiculo", "acao_ancora", "paradas"));

    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final JsonArray users;
    private final JsonArray customers;
    /** Vehicles by id, as the vehicles endpoint lists them (without transmissions and stops). */
    private final Map<Integer, JsonObject> vehicles = new LinkedHashMap<>();
    private final Map<Integer, JsonArray> transmissions = new HashMap<>();
    private final Map<Integer, JsonArray> stops = new HashMap<>();
    /** Next transmission the last-transmission endpoint reports, per vehicle. */
    private final Map<Integer, Integer> cursors = new HashMap<>();
    /**
     * Lock state per vehicle, apart from its "block" flag (the vehicle has a blocker):
     * {last_set, last_block, blocked}; last_set 0 while the last command is pending.
     */
    private final Map<Integer, int[]> lockCommands = new HashMap<>();
    /** Device tokens tied to a user by a successful login. */
    private final Map<String, JsonObject> sessions = new HashMap<>();

    private FleetServer(JsonObject data) throws IOException {
        users = data.getAsJsonArray("users");
        customers = data.getAsJsonArray("customers");
        for (JsonElement element : data.getAsJsonArray("vehicles")) {
            JsonObject vehicle = element.getAsJsonObject();
            int id = vehicle.get("id").getAsInt();
            String driver = vehicle.get("driver").getAsString();
            JsonArray vehicleTransmissions = (JsonArray) vehicle.remove("transmissions");
            JsonArray vehicleStops = (JsonArray) vehicle.remove("stops");
            for (JsonElement t : vehicleTransmissions) {
                t.getAsJsonObject().addProperty("driver", driver);
            }
            for (JsonElement s : vehicleStops) {
                JsonObject stop = s.getAsJsonObject();
                stop.addProperty("driver", driver);
                long seconds = Duration.between(date(stop, "initial_date"), date(stop, "final_date")).getSeconds();
                stop.addProperty("time", seconds);
            }
            vehicles.put(id, vehicle);
            transmissions.put(id, vehicleTransmissions);
            stops.put(id, vehicleStops);
            cursors.put(id, 0);
            int blocked = vehicle.remove("blocked").getAsInt();
            lockCommands.put(id, new int[]{1, blocked, blocked});
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
    }

    /** Loads fleet-data.json and serves it on 127.0.0.1 at an ephemeral port. */
    public static FleetServer start() {
        try {
            FleetServer fleetServer = new FleetServer(loadData());
            fleetServer.server.start();
            return fleetServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:PORT/", the base URL for the app's Retrofit builder. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static JsonObject loadData() throws IOException {
        try (Reader reader = new InputStreamReader(FleetServer.class.getResourceAsStream("/fleet-data.json"),
                StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, JsonObject.class);
        }
    }

    // ---------------------------------------------------------------- HTTP

    /** An answer other than 2xx, sent as an ApiResponse body: {"status":0,"message":...}. */
    private static class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        JsonObject answer;
        try {
            synchronized (this) {
                answer = answer(exchange);
            }
        } catch (Failure f) {
            code = f.code;
            answer = envelope(0, f.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            answer = envelope(0, "Erro interno: " + e);
        }
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Only the last segment counts, so a base URL with a path prefix works too.
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        if (!ENDPOINTS.contains(endpoint)) {
            throw new Failure(404, "Recurso não encontrado");
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            throw new Failure(405, "Método não permitido");
        }
        Map<String, String> params = readParams(exchange);
        if (endpoint.equals("login")) {
            return login(params);
        }
        if (params.get("token") == null || !sessions.containsKey(params.get("token"))) {
            throw new Failure(401, "Token inválido");
        }
        switch (endpoint) {
            case "clientes":
                return ok("Clientes encontrados", "customers", customers);
            case "veiculos":
                return vehicles(params);
            case "transmissoes":
                return transmissions(params);
            case "paradas":
                return stops(params);
            case "ultima_transmissao":
                return lastTransmission(params);
            case "status_bloqueio_veiculo":
                return lockStatus(params);
            case "bloquear_veiculo":
                return lockCommand(params);
            default:
                return anchor(params);
        }
    }

    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        Map<String, String> params;
        try {
            params = GSON.fromJson(text, new TypeToken<Map<String, String>>() { }.getType());
        } catch (JsonParseException e) {
            throw new Failure(400, "Requisição inválida");
        }
        return params != null ? params : new HashMap<String, String>();
    }

    // ---------------------------------------------------------------- endpoints

    /** The password sent is four random characters followed by the MD5 hex of the password. */
    private JsonObject login(Map<String, String> params) {
        String token = params.get("token");
        if (token == null || token.isEmpty()) {
            throw new Failure(400, "Token do aparelho ausente");
        }
        String nickname = params.get("username");
        String sent = params.get("password");
        for (JsonElement element : users) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("nickname").getAsString().equals(nickname) && sent != null && sent.length() > 4
                    && sent.substring(4).equals(md5(user.get("password").getAsString()))) {
                sessions.put(token, user);
                JsonObject answer = envelope(1, "Login efetuado");
                JsonObject shown = new JsonObject();
                shown.add("id", user.get("id"));
                shown.add("name", user.get("name"));
                shown.add("type", user.get("type"));
                answer.add("user", shown);
                return answer;
            }
        }
        throw new Failure(401, "Usuário ou senha inválidos");
    }

    private JsonObject vehicles(Map<String, String> params) {
        String client = params.get("client");
        boolean all = client == null || client.isEmpty();
        if (!all && !customerExists(client)) {
            throw new Failure(404, "Cliente não encontrado");
        }
        JsonArray list = new JsonArray();
        for (JsonObject vehicle : vehicles.values()) {
            if (all || vehicle.get("customer").getAsString().equals(client)) {
                list.add(vehicle);
            }
        }
        return ok("Veículos encontrados", "vehicles", list);
    }

    private JsonObject transmissions(Map<String, String> params) {
        int id = vehicleId(params);
        boolean ignitionOnly = "1".equals(params.get("ignition_only"));
        JsonArray list = new JsonArray();
        for (JsonElement t : inRange(transmissions.get(id), "date", params)) {
            // a transmission without an ignition value counts as off
            JsonElement ignition = t.getAsJsonObject().get("ignition");
            if (!ignitionOnly || ignition != null && ignition.getAsInt() == 1) {
                list.add(t);
            }
        }
        return ok("Transmissões encontradas", "transmissions", list);
    }

    /** The route in the range, and the stops starting in it that last at least interval minutes. */
    private JsonObject stops(Map<String, String> params) {
        int id = vehicleId(params);
        long minSeconds;
        try {
            String interval = params.get("interval");
            minSeconds = interval == null || interval.isEmpty() ? 0 : Long.parseLong(interval.trim()) * 60;
        } catch (NumberFormatException e) {
            throw new Failure(400, "Intervalo inválido");
        }
        JsonArray longStops = new JsonArray();
        for (JsonElement s : inRange(stops.get(id), "initial_date", params)) {
            if (s.getAsJsonObject().get("time").getAsLong() >= minSeconds) {
                longStops.add(s);
            }
        }
        JsonObject body = new JsonObject();
        body.add("transmissions", inRange(transmissions.get(id), "date", params));
        body.add("stops", longStops);
        JsonObject answer = envelope(1, "Paradas encontradas");
        answer.add("name", vehicles.get(id).get("name"));
        answer.add("body", body);
        return answer;
    }

    /** Each call reports the vehicle's next stored transmission, wrapping at the end. */
    private JsonObject lastTransmission(Map<String, String> params) {
        int id = vehicleId(params);
        JsonArray list = transmissions.get(id);
        if (list.size() == 0) {
            return ok("Veículo sem transmissões", "transmission", null);
        }
        int cursor = cursors.get(id);
        cursors.put(id, (cursor + 1) % list.size());
        return ok("Última transmissão", "transmission", list.get(cursor));
    }

    /**
     * The first read after a command reports it pending; then it is applied, as if the tracker had
     * confirmed it, and the next reads report it applied.
     */
    private JsonObject lockStatus(Map<String, String> params) {
        int[] lock = lockCommands.get(vehicleId(params));
        JsonObject status = new JsonObject();
        status.addProperty("last_set", lock[0]);
        status.addProperty("last_block", lock[1]);
        status.addProperty("blocked", lock[2]);
        if (lock[0] == 0) {
            lock[0] = 1;
            lock[2] = lock[1];
        }
        JsonObject answer = envelope(1, "Status do bloqueio");
        answer.add("body", status);
        return answer;
    }

    private JsonObject lockCommand(Map<String, String> params) {
        int id = vehicleId(params);
        int block = flag(params, "block", false, "Comando inválido");
        int[] lock = lockCommands.get(id);
        lock[0] = 0;
        lock[1] = block;
        return envelope(1, block == 1 ? "Comando de bloqueio enviado" : "Comando de desbloqueio enviado");
    }

    /**
     * action 1 anchors: with permanent 1 as a permanent anchor (anchor 0, permanent_anchor 1, the
     * pair the app shows as permanent), else as a plain anchor (anchor 1, permanent_anchor 0).
     * action 0 releases both.
     */
    private JsonObject anchor(Map<String, String> params) {
        int id = vehicleId(params);
        int action = flag(params, "action", false, "Ação inválida");
        int permanent = flag(params, "permanent", true, "Valor de âncora permanente inválido");
        JsonObject vehicle = vehicles.get(id);
        vehicle.addProperty("anchor", action == 1 && permanent == 0 ? 1 : 0);
        vehicle.addProperty("permanent_anchor", action == 1 && permanent == 1 ? 1 : 0);
        String message = action == 0 ? "Âncora desativada"
                : permanent == 1 ? "Âncora permanente ativada" : "Âncora ativada";
        return envelope(1, message);
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject envelope(int status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer;
    }

    /** {"status":1,"message":message,"body":{key:value}} */
    private static JsonObject ok(String message, String key, JsonElement value) {
        JsonObject body = new JsonObject();
        body.add(key, value);
        JsonObject answer = envelope(1, message);
        answer.add("body", body);
        return answer;
    }

    private boolean customerExists(String id) {
        for (JsonElement customer : customers) {
            if (customer.getAsJsonObject().get("id").getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private int vehicleId(Map<String, String> params) {
        try {
            int id = Integer.parseInt(params.get("vehicle").trim());
            if (vehicles.containsKey(id)) {
                return id;
            }
        } catch (RuntimeException e) {
            // missing or not a number: not found either
        }
        throw new Failure(404, "Veículo não encontrado");
    }

    /** "1" or "0"; a missing optional key reads as 0. */
    private static int flag(Map<String, String> params, String key, boolean optional, String error) {
        String value = params.get(key);
        if (value == null && optional) {
            return 0;
        }
        if ("1".equals(value) || "0".equals(value)) {
            return Integer.parseInt(value);
        }
        throw new Failure(400, error);
    }

    /** The items whose date key lies between the request's initial_date and final_date. */
    private static JsonArray inRange(JsonArray items, String key, Map<String, String> params) {
        LocalDateTime from = requestDate(params, "initial_date");
        LocalDateTime to = requestDate(params, "final_date");
        JsonArray found = new JsonArray();
        for (JsonElement item : items) {
            LocalDateTime at = date(item.getAsJsonObject(), key);
            if (!at.isBefore(from) && !at.isAfter(to)) {
                found.add(item);
            }
        }
        return found;
    }

    private static LocalDateTime requestDate(Map<String, String> params, String key) {
        String value = params.get(key);
        if (value != null) {
            for (DateTimeFormatter format : REQUEST_DATES) {
                try {
                    return LocalDateTime.parse(value.trim(), format);
                } catch (DateTimeParseException e) {
                    // try the next format
                }
            }
        }
        throw new Failure(400, "Data inválida: " + key);
    }

    private static LocalDateTime date(JsonObject item, String key) {
        return LocalDateTime.parse(item.get(key).getAsString(), SERVER_DATE);
    }

    /** Lower-case hex, as the app's utils/security/MD5 writes it. */
    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

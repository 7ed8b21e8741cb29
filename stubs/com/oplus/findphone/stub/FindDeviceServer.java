// Stand-in for the find-device server: an in-memory HTTP server on 127.0.0.1 with the /console/phone API.
package com.oplus.findphone.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves the paths of DeviceService. Requests come in the V1 envelope (the AES key sealed with this
 * server's 512-bit RSA public key, then the AES-CTR body); a request it can't open gets HTTP 222
 * with the public key (94 bytes, 188 hex), so the app rotates its key and retries. Answers are
 * {"code","msg","data"} sealed with the request's AES key. Accounts are keyed by token and hold
 * devices; commands change them, and each locate or command counts against the send limit.
 *
 * <pre>
 * FindDeviceServer server = new FindDeviceServer();
 * String url = server.start();                   // e.g. http://127.0.0.1:40123
 * System.setProperty("findphone.server", url);   // the app's server setting
 * System.setProperty("findphone.token", "t1");   // the account stand-in's token
 * server.addDevice("t1", "dev-1", "My phone");
 * server.addDevice("t1", "dev-2", "My pad").screenLockPwdType = 0; // locking it skips the password
 * </pre>
 */
public class FindDeviceServer {
    private static final byte[] IV = "1234567812345678".getBytes(StandardCharsets.UTF_8);
    private static final String PREFIX = "/console/phone/";
    private static final int OK = 200;
    private static final int ILLEGAL_ARGUMENT = -100;
    private static final int TOKEN_FAIL = 305;
    private static final int NOT_FOUND = 306;
    private static final int SENT_COUNT_LIMIT = 313;
    private static final int IN_PROGRESS = 314;
    // Instruction types (FindPhoneCommand) and device states (SwitchAction)
    private static final int LOCATION = 12;
    private static final int RING = 15;
    private static final int LOCK = 48;
    private static final int ERASE_DATA = 51;
    private static final int UNLOCK = 63;
    private static final int STATE_OPEN = 1;
    private static final int STATE_ERASE = 2;
    private static final int STATE_LOCK = 9;
    // Instruction states (SendState): waiting for the device, delivered
    private static final int SEND_STAY = 0;
    private static final int SEND_SUCCESS = 2;

    private final KeyPair keyPair;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Gson gson = new Gson();
    private HttpServer server;
    private int sendLimit = 20;

    /** One device of an account; tests and runs set its fields before the app asks. */
    public static class Device {
        public String deviceId;
        public String deviceName;
        public int deviceType = 1;
        public boolean online = true;
        public int deviceStatus = STATE_OPEN;
        public String coordinate = "22.5431,114.0579";
        public String poi = "Shenzhen";
        public String realTimeCoordinate;
        public String realTimePoi;
        public int support = 0x240;
        public int onlineRemind;
        /** The lock screens' password step: 1 asks for a new password, 2 also explains, 0 skips it. */
        public int screenLockPwdType = 1;
        public long lastOnline = System.currentTimeMillis();
        final Map<Integer, Integer> instructions = new LinkedHashMap<>();
        final List<JsonObject> history = new ArrayList<>();
    }

    private static class Account {
        String ssoid;
        boolean child;
        final Map<String, Device> devices = new LinkedHashMap<>();
        int sends;
        int endedCode;
    }

    public FindDeviceServer() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(512);
            keyPair = generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL. */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PREFIX, this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The X.509 public key, 94 bytes (188 hex). */
    public byte[] publicKey() {
        return keyPair.getPublic().getEncoded();
    }

    /** Adds a device to the account of token, creating the account (ssoid = token) if new. */
    public synchronized Device addDevice(String token, String deviceId, String name) {
        Device device = new Device();
        device.deviceId = deviceId;
        device.deviceName = name;
        account(token).devices.put(deviceId, device);
        return device;
    }

    /** Marks the account of token as a child account. */
    public synchronized void setChild(String token, boolean child) {
        account(token).child = child;
    }

    /** Ends the session of token: from now on it is answered with code (8010 or 8012). */
    public synchronized void endSession(String token, int code) {
        account(token).endedCode = code;
    }

    public synchronized void setSendLimit(int limit) {
        sendLimit = limit;
    }

    private Account account(String token) {
        Account account = accounts.get(token);
        if (account == null) {
            account = new Account();
            account.ssoid = token;
            accounts.put(token, account);
        }
        return account;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        int keyLength = 64;
        byte[] aesKey;
        JsonObject request;
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            aesKey = rsa.doFinal(Arrays.copyOfRange(body, 0, keyLength));
            String json = new String(aes(Cipher.DECRYPT_MODE, aesKey,
                    Arrays.copyOfRange(body, keyLength, body.length)), StandardCharsets.UTF_8);
            request = JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            // Not sealed with this server's key: hand out the key.
            send(exchange, 222, publicKey());
            return;
        }
        String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
        JsonObject answer;
        synchronized (this) {
            answer = answer(path, request);
        }
        if (answer == null) {
            send(exchange, 404, new byte[0]);
            return;
        }
        try {
            send(exchange, 200, aes(Cipher.ENCRYPT_MODE, aesKey,
                    gson.toJson(answer).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private JsonObject answer(String path, JsonObject request) {
        Account account = accounts.get(text(request, "token"));
        if (account == null) {
            return result(TOKEN_FAIL, null);
        }
        if (account.endedCode != 0) {
            return result(account.endedCode, null);
        }
        Device device = account.devices.get(text(request, "deviceId"));
        switch (path) {
            case "v4/getUserBaseInfo": {
                JsonObject info = new JsonObject();
                info.addProperty("ssoid", account.ssoid);
                info.addProperty("child", account.child);
                return result(OK, info);
            }
            case "v5/getUserDevices":
                return result(OK, deviceList(account));
            case "v5/postUserDevices": {
                if (account.sends >= sendLimit) {
                    return result(SENT_COUNT_LIMIT, null);
                }
                account.sends++;
                for (Device each : account.devices.values()) {
                    locate(account, each);
                }
                return result(OK, deviceList(account));
            }
            case "v4/getSingleUserDevice":
                return device == null ? result(NOT_FOUND, null) : result(OK, detail(device));
            case "v4/postNotification":
                return command(account, device, request);
            case "v4/deleteUserDevice":
                if (device == null) {
                    return result(NOT_FOUND, null);
                }
                account.devices.remove(device.deviceId);
                return result(OK, null);
            case "v4/listHistoryPoi": {
                if (device == null) {
                    return result(NOT_FOUND, null);
                }
                JsonArray list = new JsonArray();
                device.history.forEach(list::add);
                return result(OK, list);
            }
            case "v4/onlineRemind": {
                if (device == null) {
                    return result(NOT_FOUND, null);
                }
                String searchType = text(request, "searchType");
                if ("open".equals(searchType)) {
                    device.onlineRemind = 1;
                } else if ("close".equals(searchType)) {
                    device.onlineRemind = 0;
                }
                return result(OK, new JsonPrimitive(String.valueOf(device.onlineRemind)));
            }
            case "v4/revokeErase":
                if (device == null) {
                    return result(NOT_FOUND, null);
                }
                if (device.deviceStatus != STATE_ERASE) {
                    return result(ILLEGAL_ARGUMENT, null);
                }
                device.deviceStatus = STATE_OPEN;
                device.instructions.remove(ERASE_DATA);
                return result(OK, null);
            default:
                return null;
        }
    }

    /** Applies a command: 200 when the device is online and has it, 314 while it waits. */
    private JsonObject command(Account account, Device device, JsonObject request) {
        if (account.sends >= sendLimit) {
            return result(SENT_COUNT_LIMIT, null);
        }
        if (device == null) {
            return result(NOT_FOUND, null);
        }
        int type;
        try {
            type = Integer.parseInt(text(request, "instructionType"));
        } catch (NumberFormatException e) {
            return result(ILLEGAL_ARGUMENT, null);
        }
        switch (type) {
            case LOCATION:
                locate(account, device);
                break;
            case RING:
                break;
            case LOCK:
                device.deviceStatus = STATE_LOCK;
                break;
            case UNLOCK:
                device.deviceStatus = STATE_OPEN;
                device.instructions.remove(LOCK);
                break;
            case ERASE_DATA:
                device.deviceStatus = STATE_ERASE;
                break;
            default:
                return result(ILLEGAL_ARGUMENT, null);
        }
        account.sends++;
        if (type != UNLOCK) {
            device.instructions.put(type, device.online ? SEND_SUCCESS : SEND_STAY);
        }
        return result(device.online ? OK : IN_PROGRESS, null);
    }

    /** An online device that is not erased reports where it is now. */
    private void locate(Account account, Device device) {
        if (!device.online || device.deviceStatus == STATE_ERASE) {
            return;
        }
        device.realTimeCoordinate = device.coordinate;
        device.realTimePoi = device.poi;
        JsonObject entry = new JsonObject();
        long now = System.currentTimeMillis();
        entry.addProperty("userId", account.ssoid);
        entry.addProperty("deviceId", device.deviceId);
        entry.addProperty("coordinate", device.coordinate);
        entry.addProperty("poi", device.poi);
        entry.addProperty("gmtCreate", now);
        entry.addProperty("gmtModified", now);
        device.history.add(entry);
    }

    private JsonArray deviceList(Account account) {
        JsonArray list = new JsonArray();
        for (Device device : account.devices.values()) {
            JsonObject item = common(device);
            item.addProperty("locationStatus", device.realTimeCoordinate != null ? 1 : 0);
            list.add(item);
        }
        return list;
    }

    private JsonObject detail(Device device) {
        JsonObject detail = common(device);
        detail.addProperty("locationStatus", device.realTimeCoordinate != null ? 1 : 0);
        detail.addProperty("onlineRemindStatus", device.onlineRemind);
        detail.addProperty("screenLockStatus", device.deviceStatus == STATE_LOCK ? 1 : 0);
        detail.addProperty("screenLockPwdType", device.screenLockPwdType);
        JsonArray instructions = new JsonArray();
        for (Map.Entry<Integer, Integer> entry : device.instructions.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("instructionType", entry.getKey());
            item.addProperty("instructionStatus", entry.getValue());
            instructions.add(item);
        }
        detail.add("instructionList", instructions);
        return detail;
    }

    private JsonObject common(Device device) {
        JsonObject item = new JsonObject();
        item.addProperty("deviceId", device.deviceId);
        item.addProperty("deviceName", device.deviceName);
        item.addProperty("deviceType", device.deviceType);
        item.addProperty("deviceStatus", device.deviceStatus);
        item.addProperty("onlineStatus", device.online ? 1 : 0);
        item.addProperty("formatOnlineTime",
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(device.lastOnline)));
        item.addProperty("lastCoordinate", device.coordinate);
        item.addProperty("lastPoi", device.poi);
        item.addProperty("realTimeCoordinate", device.realTimeCoordinate);
        item.addProperty("realTimePoi", device.realTimePoi);
        item.addProperty("support", device.support);
        return item;
    }

    private static JsonObject result(int code, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", String.valueOf(code));
        result.add("data", data);
        return result;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(IV));
        return cipher.doFinal(data);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

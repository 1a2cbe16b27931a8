// Stand-in for the app's chat (XMPP) server, which is not served here: a small XMPP server on a
// loopback port, started by the tests beside LocalServer. It speaks what the app's Smack client
// needs (RFC 6120 streams, STARTTLS, SASL PLAIN against the accounts of ServerData, resource
// binding, roster and ping answers) and the app's own server parts: every chat message is kept and
// delivered to the addressee's open sessions, the history IQ (imcrm:message:messagelist) answers a
// page of it as the JSON of the app's PullMessageResult, rooms are joined and left by the
// imcrm:group:* IQs and a groupchat message goes to the room's members. The certificate is made
// for the server's host when it starts (the JDK's keytool); see trustStore().
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class ChatServer {

    /** The service desk's account: the Mine tab's feedback chat talks to it. */
    public static final String SERVICE_DESK = "appcon";
    static final String SERVICE_DESK_NAME = "在线客服";

    private static final String STORE_PASSWORD = "chatserver";
    /** Where a stanza for delivery names its addressee: no escaped text can hold it. */
    private static final String TO = "<TO>";

    /** One kept message, with the fields of the app's history JSON. */
    static final class ChatMessage {
        final String messageId, chatType, sender, accepter, messageInfo;
        final long sendDate;
        String userId = "", name, avatar, messagesize;

        ChatMessage(String messageId, String chatType, String sender, String accepter, String messageInfo) {
            this.messageId = messageId;
            this.chatType = chatType;
            this.sender = sender;
            this.accepter = accepter;
            this.messageInfo = messageInfo;
            this.sendDate = System.currentTimeMillis();
        }
    }

    private final ServerData data;
    private final String domain;
    private final ServerSocket listener;
    private final SSLContext tls;
    private final File trustStore;
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "chatserver");
        thread.setDaemon(true);
        return thread;
    });
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    /** Every message in the order received; guarded by this. */
    private final List<ChatMessage> messages = new ArrayList<>();
    /** Room id to its members' account names; guarded by this. */
    private final Map<String, Set<String>> rooms = new LinkedHashMap<>();

    private ChatServer(ServerData data, String host, int port) throws Exception {
        this.data = data;
        this.domain = host;
        trustStore = makeKeyStore(host);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(trustStore)) {
            keys.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, STORE_PASSWORD.toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        listener = new ServerSocket();
        listener.setReuseAddress(true);
        listener.bind(new InetSocketAddress(InetAddress.getByName(host), port));
        executor.execute(this::accept);
    }

    /** Serves the accounts of data as XMPP domain host on host:port (a loopback address). */
    public static ChatServer start(ServerData data, String host, int port) {
        try {
            return new ChatServer(data, host, port);
        } catch (Exception e) {
            throw new IllegalStateException("chat server cannot start on " + host + ":" + port, e);
        }
    }

    /**
     * The key store holding the server's certificate (PKCS12, password "chatserver"): a client
     * trusts the server when it takes this file as its trust store, as a device trusts its CAs.
     */
    public File trustStore() {
        return trustStore;
    }

    public void stop() {
        try {
            listener.close();
        } catch (IOException ignored) {
        }
        for (Session session : sessions) {
            session.close();
        }
        executor.shutdownNow();
    }

    /** Whether the account has a bound session. */
    public boolean isOnline(String account) {
        for (Session session : sessions) {
            if (account.equals(session.user)) {
                return true;
            }
        }
        return false;
    }

    /** The kept messages between two accounts, oldest first, each as "sender: text". */
    public synchronized List<String> conversation(String one, String other) {
        List<String> lines = new ArrayList<>();
        for (ChatMessage message : messages) {
            if (between(message, one, other)) {
                lines.add(message.sender + ": " + message.messageInfo);
            }
        }
        return lines;
    }

    /** A chat message from an account that is not logged in here, as the service desk writes one. */
    public void sendFrom(String account, String name, String to, String text) {
        ChatMessage message = new ChatMessage(UUID.randomUUID().toString(), "1", account, to, text);
        message.userId = account;
        message.name = name;
        message.avatar = "";
        synchronized (this) {
            messages.add(message);
        }
        String extension = "<userInfo xmlns='user:extension:info'><avatar></avatar><name>" + escape(name)
                + "</name><type>1</type><userId>" + escape(account) + "</userId></userInfo>";
        deliver(to, "<message type='chat' id='" + message.messageId + "' from='" + account + "@" + domain
                + "' to='" + TO + "'><subject>message</subject><body>" + escape(text) + "</body>" + extension + "</message>");
    }

    /** The kept messages of a room, oldest first, each as "sender: text". */
    public synchronized List<String> roomMessages(String room) {
        List<String> lines = new ArrayList<>();
        for (ChatMessage message : messages) {
            if ("2".equals(message.chatType) && message.accepter.equals(room)) {
                lines.add(message.sender + ": " + message.messageInfo);
            }
        }
        return lines;
    }

    /** Whether the account has joined the room. */
    public synchronized boolean isInRoom(String room, String account) {
        return rooms.getOrDefault(room, new LinkedHashSet<>()).contains(account);
    }

    /** A room message from an account that is not logged in here, as another viewer of a live writes one. */
    public void sendToRoom(String account, String name, String room, String text) {
        ChatMessage message = new ChatMessage(UUID.randomUUID().toString(), "2", account, room, text);
        message.userId = account;
        message.name = name;
        message.avatar = "";
        Set<String> recipients;
        synchronized (this) {
            messages.add(message);
            recipients = new LinkedHashSet<>(rooms.getOrDefault(room, new LinkedHashSet<>()));
        }
        recipients.remove(account);
        String extension = "<userInfo xmlns='user:extension:info'><avatar></avatar><name>" + escape(name)
                + "</name><type>2</type><userId>" + escape(account) + "</userId></userInfo>";
        for (String recipient : recipients) {
            deliver(recipient, "<message type='groupchat' id='" + message.messageId + "' from='" + escape(room) + "@" + domain
                    + "/" + escape(account) + "' to='" + TO + "'><subject>message</subject><body>" + escape(text) + "</body>"
                    + extension + "</message>");
        }
    }

    private static boolean between(ChatMessage message, String one, String other) {
        return "1".equals(message.chatType)
                && (message.sender.equals(one) && message.accepter.equals(other)
                || message.sender.equals(other) && message.accepter.equals(one));
    }

    private void accept() {
        while (!listener.isClosed()) {
            try {
                Socket socket = listener.accept();
                Session session = new Session(socket);
                executor.execute(session::run);
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Sends the stanza (its first "<TO>" standing for the addressee) to every bound session of the account. */
    private void deliver(String account, String stanza) {
        int at = stanza.indexOf(TO);
        for (Session session : sessions) {
            if (account.equals(session.user)) {
                session.send(stanza.substring(0, at) + escape(session.jid()) + stanza.substring(at + TO.length()));
            }
        }
    }

    /** One client connection, from its first stream to its end. */
    private final class Session {
        final Socket plain;
        Socket socket;
        StanzaReader reader;
        Writer writer;
        boolean secured;
        String user, resource;

        Session(Socket socket) {
            this.plain = socket;
            this.socket = socket;
        }

        String jid() {
            return user + "@" + domain + "/" + resource;
        }

        void run() {
            try {
                streams(socket.getInputStream(), socket.getOutputStream());
                String stanza;
                while ((stanza = reader.next()) != null) {
                    if (stanza.equals(StanzaReader.STREAM_OPEN)) {
                        openStream();
                        continue;
                    }
                    Element element = parse(stanza);
                    if (element == null) {
                        continue;
                    }
                    switch (element.getTagName()) {
                        case "starttls":
                            send("<proceed xmlns='urn:ietf:params:xml:ns:xmpp-tls'/>");
                            SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(plain,
                                    plain.getInetAddress().getHostAddress(), plain.getPort(), true);
                            ssl.setUseClientMode(false);
                            ssl.startHandshake();
                            socket = ssl;
                            secured = true;
                            streams(ssl.getInputStream(), ssl.getOutputStream());
                            break;
                        case "auth":
                            authenticate(element);
                            break;
                        case "iq":
                            if (user != null) {
                                iq(this, element);
                            }
                            break;
                        case "message":
                            if (resource != null) {
                                message(this, element);
                            }
                            break;
                        default:
                            // presence and anything else: nothing to route here
                            break;
                    }
                }
                send("</stream:stream>");
            } catch (Exception e) {
                // the connection ends
            } finally {
                sessions.remove(this);
                close();
            }
        }

        void streams(InputStream in, OutputStream out) {
            reader = new StanzaReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
        }

        void openStream() {
            String features;
            if (!secured) {
                features = "<starttls xmlns='urn:ietf:params:xml:ns:xmpp-tls'><required/></starttls>";
            } else if (user == null) {
                features = "<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms>";
            } else {
                features = "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/>";
            }
            send("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'"
                    + " id='" + UUID.randomUUID() + "' from='" + domain + "' version='1.0' xml:lang='en'>"
                    + "<stream:features>" + features + "</stream:features>");
        }

        /** SASL PLAIN: authzid NUL account NUL password, checked against the accounts of ServerData. */
        void authenticate(Element auth) {
            String[] parts = new String[0];
            if (secured && "PLAIN".equals(auth.getAttribute("mechanism"))) {
                try {
                    parts = new String(Base64.getDecoder().decode(auth.getTextContent().trim()), StandardCharsets.UTF_8)
                            .split("\u0000", -1);
                } catch (IllegalArgumentException ignored) {
                }
            }
            boolean valid = false;
            if (parts.length == 3) {
                synchronized (data) {
                    ServerData.Doctor doctor = data.doctorByMobile(parts[1]);
                    valid = doctor != null && doctor.password.equals(parts[2]);
                }
            }
            if (valid) {
                user = parts[1];
                send("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
            } else {
                send("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
            }
        }

        synchronized void send(String xml) {
            try {
                writer.write(xml);
                writer.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
                plain.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void iq(Session session, Element iq) {
        String type = iq.getAttribute("type");
        if (!"get".equals(type) && !"set".equals(type)) {
            return;
        }
        String id = escape(iq.getAttribute("id"));
        Element query = firstChild(iq);
        String namespace = query == null ? "" : query.getAttribute("xmlns");
        String answer;
        switch (namespace) {
            case "urn:ietf:params:xml:ns:xmpp-bind": {
                Element wanted = firstChild(query);
                session.resource = wanted != null && !wanted.getTextContent().trim().isEmpty()
                        ? wanted.getTextContent().trim() : UUID.randomUUID().toString().substring(0, 8);
                sessions.add(session);
                answer = "<bind xmlns='" + namespace + "'><jid>" + escape(session.jid()) + "</jid></bind>";
                break;
            }
            case "urn:ietf:params:xml:ns:xmpp-session":
            case "urn:xmpp:ping":
                answer = "";
                break;
            case "jabber:iq:roster":
                answer = "<query xmlns='jabber:iq:roster'/>";
                break;
            case "imcrm:message:messagelist":
                answer = "<query xmlns='" + namespace + "'><messagesJson>"
                        + escape(historyPage(session.user, firstChild(query))) + "</messagesJson></query>";
                break;
            case "imcrm:group:addgrouproommember":
            case "imcrm:group:delgrouproommember": {
                String room = childText(query, "groupId");
                boolean join = namespace.endsWith("addgrouproommember");
                synchronized (this) {
                    Set<String> members = rooms.computeIfAbsent(room, key -> new LinkedHashSet<>());
                    if (join) {
                        members.add(session.user);
                    } else {
                        members.remove(session.user);
                    }
                }
                answer = "<query xmlns='" + namespace + "'><groupId>" + escape(room) + "</groupId><"
                        + (join ? "userId" : "userLoginName") + ">" + escape(session.user) + "</"
                        + (join ? "userId" : "userLoginName") + "></query>";
                break;
            }
            default:
                session.send("<iq type='error' id='" + id + "' from='" + domain + "'>" + serialize(query)
                        + "<error type='cancel'><service-unavailable xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
                return;
        }
        session.send("<iq type='result' id='" + id + "' from='" + domain + "' to='" + escape(session.jid()) + "'>"
                + answer + "</iq>");
    }

    /**
     * One page (pageNo from 1, pageSize) of the requester's kept messages with targetId, newest
     * first: chatType 1 is the two accounts' chat, any other the room targetId.
     */
    private synchronized String historyPage(String user, Element args) {
        String target = args == null ? "" : args.getAttribute("targetId");
        String chatType = args == null ? "1" : args.getAttribute("chatType");
        int pageNo = Math.max(1, number(args == null ? "" : args.getAttribute("pageNo"), 1));
        int pageSize = Math.max(1, number(args == null ? "" : args.getAttribute("pageSize"), 20));
        List<ChatMessage> matching = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            ChatMessage message = messages.get(i);
            if ("1".equals(chatType) ? between(message, user, target)
                    : chatType.equals(message.chatType) && message.accepter.equals(target)) {
                matching.add(message);
            }
        }
        JsonArray results = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(matching.size(), pageNo * pageSize); i++) {
            ChatMessage message = matching.get(i);
            JsonObject item = LocalServer.json("messageId", message.messageId, "userId", message.userId,
                    "chatType", message.chatType, "accepter", message.accepter, "sender", message.sender,
                    "messageInfo", message.messageInfo, "contentType", 1, "messagesize", message.messagesize,
                    "sendDate", String.valueOf(message.sendDate), "readState", "1",
                    "extension1", message.name, "extension2", message.avatar);
            results.add(item);
        }
        return LocalServer.GSON.toJson(LocalServer.json("pageNo", pageNo, "pageSize", pageSize,
                "totalResults", matching.size(), "results", results));
    }

    /** A chat message to an account, or a groupchat message to a room: kept, then delivered. */
    private void message(Session session, Element message) {
        String type = message.getAttribute("type");
        String to = message.getAttribute("to");
        String target = to.contains("@") ? to.substring(0, to.indexOf('@')) : "";
        String body = childText(message, "body");
        if (target.isEmpty() || body.isEmpty() || !("chat".equals(type) || "groupchat".equals(type))) {
            return;
        }
        String id = message.getAttribute("id").isEmpty() ? UUID.randomUUID().toString() : message.getAttribute("id");
        ChatMessage kept = new ChatMessage(id, "chat".equals(type) ? "1" : "2", session.user, target, body);
        Element info = child(message, "userInfo");
        if (info != null) {
            kept.userId = childText(info, "userId");
            kept.name = childText(info, "name");
            kept.avatar = childText(info, "avatar");
        }
        Element sound = child(message, "sound");
        if (sound != null) {
            kept.messagesize = childText(sound, "size");
        }
        StringBuilder children = new StringBuilder();
        for (Node node = message.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                children.append(serialize((Element) node));
            }
        }
        Set<String> recipients = new LinkedHashSet<>();
        String from;
        synchronized (this) {
            messages.add(kept);
            if ("chat".equals(type)) {
                recipients.add(target);
                from = session.jid();
            } else {
                recipients.addAll(rooms.getOrDefault(target, new LinkedHashSet<>()));
                recipients.remove(session.user);
                from = target + "@" + domain + "/" + session.user;
            }
        }
        String stanza = "<message type='" + type + "' id='" + escape(id) + "' from='" + escape(from)
                + "' to='" + TO + "'>" + children + "</message>";
        for (String recipient : recipients) {
            deliver(recipient, stanza);
        }
    }

    // ---- XML ----

    private static Element parse(String xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return factory.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        } catch (Exception e) {
            return null;
        }
    }

    private static Element firstChild(Element parent) {
        if (parent == null) {
            return null;
        }
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                return (Element) node;
            }
        }
        return null;
    }

    private static Element child(Element parent, String name) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && name.equals(((Element) node).getTagName())) {
                return (Element) node;
            }
        }
        return null;
    }

    private static String childText(Element parent, String name) {
        Element child = parent == null ? null : child(parent, name);
        return child == null ? "" : child.getTextContent().trim();
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String serialize(Element element) {
        if (element == null) {
            return "";
        }
        StringBuilder xml = new StringBuilder("<").append(element.getTagName());
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            xml.append(' ').append(attribute.getNodeName()).append("='").append(escape(attribute.getNodeValue())).append('\'');
        }
        xml.append('>');
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                xml.append(serialize((Element) node));
            } else if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
                xml.append(escape(node.getNodeValue()));
            }
        }
        return xml.append("</").append(element.getTagName()).append('>').toString();
    }

    static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&apos;").replace("\"", "&quot;");
    }

    /** A PKCS12 key store with a new key pair and a certificate for host (as DNS name and IP address). */
    private static File makeKeyStore(String host) throws Exception {
        File dir = Files.createTempDirectory("chatserver").toFile();
        File store = new File(dir, "chat.p12");
        boolean ip = host.matches("[0-9.]+") || host.contains(":");
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "chat", "-keyalg", "EC",
                "-groupname", "secp256r1", "-dname", "CN=" + host, "-ext", "san=" + (ip ? "ip:" : "dns:") + host,
                "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                .redirectErrorStream(true).start();
        process.getInputStream().readAllBytes();
        if (process.waitFor() != 0 || !store.isFile()) {
            throw new IOException("keytool could not make the chat server's certificate");
        }
        store.deleteOnExit();
        dir.deleteOnExit();
        return store;
    }

    /**
     * Cuts a stream into its top-level elements: STREAM_OPEN for a stream header, the text of each
     * stanza (or SASL/TLS element) otherwise, null at the stream's end.
     */
    static final class StanzaReader {
        static final String STREAM_OPEN = "<stream:stream>";
        private final Reader in;

        StanzaReader(Reader in) {
            this.in = in;
        }

        String next() throws IOException {
            StringBuilder stanza = new StringBuilder();
            int depth = 0;
            for (int c = in.read(); c >= 0; c = in.read()) {
                if (c != '<') {
                    if (depth > 0) {
                        stanza.append((char) c);
                    }
                    continue;
                }
                String tag = readTag();
                if (tag == null) {
                    return null;
                }
                if (tag.startsWith("<?") || tag.startsWith("<!")) {
                    continue;
                }
                if (tag.startsWith("<stream:stream")) {
                    return STREAM_OPEN;
                }
                if (tag.startsWith("</stream:stream")) {
                    return null;
                }
                stanza.append(tag);
                if (tag.startsWith("</")) {
                    depth--;
                } else if (!tag.endsWith("/>")) {
                    depth++;
                }
                if (depth == 0) {
                    return stanza.toString();
                }
            }
            return null;
        }

        /** The rest of a tag after its '<', quotes respected; null at the end of input. */
        private String readTag() throws IOException {
            StringBuilder tag = new StringBuilder("<");
            char quote = 0;
            for (int c = in.read(); c >= 0; c = in.read()) {
                tag.append((char) c);
                if (quote != 0) {
                    if (c == quote) {
                        quote = 0;
                    }
                } else if (c == '\'' || c == '"') {
                    quote = (char) c;
                } else if (c == '>') {
                    return tag.toString();
                }
            }
            return null;
        }
    }
}

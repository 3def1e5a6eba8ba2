// Stand-in for the app's server, which can't be had here. It speaks the app's wire format
// (handshakeservlet, listservlet, infoservlet, interactionservlet) on 127.0.0.1, serves the
// content of a plain data file (content.txt beside this file) and the images under img/, and keeps
// what the interactions send: bound UAIDs, redeemed coupons, newsletter entries, callback numbers,
// push registrations and locations, each printed as one line.
package standin;

import com.melvitra.shared.detailitems.BasicDetailItem;
import com.melvitra.shared.listitems.BasicListItem;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Server {

	private static final int PROTOCOL = 11;

	private final HttpServer m_http;
	private final File m_dir;
	private final PrintStream m_out;
	private final String m_base;
	/** the venue info's timestamp: when the content was loaded */
	private long m_timestamp;

	/** "REQUEST" or "REQUEST ID" to the lines of its items */
	private final Map<String, List<String>> m_lists = new LinkedHashMap<String, List<String>>();
	/** "TYPE ID" to the detail's lines: the detail line, then its sections and attributes */
	private final Map<String, List<String>> m_details = new HashMap<String, List<String>>();

	private final Map<Long, String> m_tokens = new HashMap<Long, String>();
	private final Set<Long> m_bound = new HashSet<Long>();
	private final Set<String> m_redeemed = new HashSet<String>();
	private long m_nextUaid = 1000;

	/** What the interactions sent, one line each, as they are printed. */
	public final List<String> received = new CopyOnWriteArrayList<String>();
	/** Every request, as "SERVLET BODY". */
	public final List<String> requests = new CopyOnWriteArrayList<String>();

	/**
	 * Starts on 127.0.0.1 at _port (0: any free port), serving the content of _dir.
	 */
	public Server(int _port, File _dir, PrintStream _out) throws IOException {
		m_dir = _dir;
		m_out = _out;
		reload();
		m_http = HttpServer.create(new InetSocketAddress("127.0.0.1", _port), 0);
		m_base = "http://127.0.0.1:" + m_http.getAddress().getPort();
		m_http.createContext("/", this::handle);
		m_http.start();
		m_out.println("stand-in server at " + m_base);
	}

	public String url() {
		return m_base;
	}

	public void stop() {
		m_http.stop(0);
	}

	public static void main(String[] _args) throws IOException {
		int port = _args.length > 0 ? Integer.parseInt(_args[0]) : 0;
		new Server(port, new File(_args.length > 1 ? _args[1] : "stubs/standin"), System.out);
	}

	// ---------- content ----------

	/** Reads the content file again; the venue info then carries a newer timestamp. */
	public synchronized void reload() throws IOException {
		m_lists.clear();
		m_details.clear();
		m_timestamp = System.currentTimeMillis();
		List<String> current = null;
		for (String line : Files.readAllLines(new File(m_dir, "content.txt").toPath(), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String word = line.split(" ", 2)[0];
			String rest = line.substring(word.length()).trim();
			if (word.equals("list")) {
				current = new ArrayList<String>();
				m_lists.put(rest, current);
			} else if (word.equals("detail")) {
				current = new ArrayList<String>();
				m_details.put(rest.split("\\|", 2)[0].trim(), current);
				current.add(rest);
			} else {
				current.add(line);
			}
		}
	}

	/** "/img/x" becomes a URL on this server, "@+3d" a time three days from now in epoch ms. */
	private String value(String _value) {
		String v = _value.trim();
		if (v.startsWith("/")) {
			return m_base + v;
		}
		if (v.matches("@[+-]\\d+d")) {
			long days = Long.parseLong(v.substring(1, v.length() - 1).replace("+", ""));
			return Long.toString(System.currentTimeMillis() + days * 24L * 3600L * 1000L);
		}
		return v;
	}

	private static String[] fields(String _line, int _n) {
		String[] f = _line.split("\\|", -1);
		String[] out = new String[_n];
		for (int i = 0; i < _n; i++) {
			out[i] = i < f.length ? f[i].trim() : "";
		}
		return out;
	}

	/** "K=V; K=V ..." as parallel keys and values, the values expanded. */
	private final class Pairs {

		final int[] keys;
		final String[] values;

		Pairs(String _text) {
			List<String> pairs = new ArrayList<String>();
			for (String pair : _text.split(";")) {
				if (pair.contains("=")) {
					pairs.add(pair);
				}
			}
			keys = new int[pairs.size()];
			values = new String[pairs.size()];
			for (int i = 0; i < keys.length; i++) {
				keys[i] = Integer.parseInt(pairs.get(i).split("=", 2)[0].trim());
				values[i] = value(pairs.get(i).split("=", 2)[1]);
			}
		}
	}

	private BasicListItem listItem(String _line, long _uaid) {
		String[] f = fields(_line.substring("item".length()), 8);
		BasicListItem item = new BasicListItem(Integer.parseInt(f[0]));
		item.setBasicInfo(value(f[1]), value(f[2]), value(f[3]), f[4], Integer.parseInt(f[5]), Integer.parseInt(f[6]));
		Pairs attributes = new Pairs(f[7]);
		for (int i = 0; i < attributes.keys.length; i++) {
			// a coupon that this UAID redeemed says so
			if (item.getType() == 8008 && attributes.keys[i] == 7 && m_redeemed.contains(_uaid + "/" + f[4])) {
				attributes.values[i] = "1";
			}
		}
		item.setAttributes(attributes.keys, attributes.values);
		return item;
	}

	private BasicDetailItem detailItem(List<String> _lines) {
		String[] f = fields(_lines.get(0), 6);
		String[] typeAndId = f[0].split(" ");
		BasicDetailItem item = new BasicDetailItem(Integer.parseInt(typeAndId[0]));
		item.setBasicInfo(value(f[1]), value(f[2]), value(f[3]), typeAndId[1], Integer.parseInt(f[4]));
		Pairs identifiers = new Pairs(f[5]);
		item.setIdentifiers(identifiers.keys, identifiers.values);
		List<String> sections = new ArrayList<String>();
		List<String> attributes = new ArrayList<String>();
		for (String line : _lines.subList(1, _lines.size())) {
			(line.startsWith("section") ? sections : attributes).add(line.substring(line.indexOf(' ') + 1));
		}
		int[] sectionIds = new int[sections.size()];
		String[] sectionTitles = new String[sections.size()];
		for (int i = 0; i < sectionIds.length; i++) {
			String[] s = fields(sections.get(i), 2);
			sectionIds[i] = Integer.parseInt(s[0]);
			sectionTitles[i] = s[1];
		}
		int[] attributeSections = new int[attributes.size()];
		String[] attributeTitles = new String[attributes.size()];
		String[] attributeTexts = new String[attributes.size()];
		for (int i = 0; i < attributeSections.length; i++) {
			String[] a = fields(attributes.get(i), 3);
			attributeSections[i] = Integer.parseInt(a[0]);
			attributeTitles[i] = a[1];
			attributeTexts[i] = value(a[2]);
		}
		item.setSections(sectionIds, sectionTitles);
		item.setStringAttributes(attributeSections, attributeTitles, attributeTexts);
		item.setFunctionality(new int[0]);
		return item;
	}

	// ---------- HTTP ----------

	private void handle(HttpExchange _exchange) throws IOException {
		String path = _exchange.getRequestURI().getPath();
		try {
			if (path.startsWith("/img/")) {
				File file = new File(m_dir, path.substring(1));
				if (file.isFile() && !path.contains("..")) {
					answer(_exchange, 200, Files.readAllBytes(file.toPath()));
				} else {
					answer(_exchange, 404, new byte[0]);
				}
				return;
			}
			String body = body(_exchange.getRequestBody());
			Map<String, String> p = params(body);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			String servlet = path.substring(path.lastIndexOf('/') + 1);
			requests.add(servlet + " " + body);
			if (servlet.equals("handshakeservlet")) {
				handshake(p, out);
			} else if (servlet.equals("listservlet")) {
				list(p, out);
			} else if (servlet.equals("infoservlet")) {
				info(p, out);
			} else if (servlet.equals("interactionservlet")) {
				interaction(p, out);
			} else {
				answer(_exchange, 404, new byte[0]);
				return;
			}
			out.flush();
			answer(_exchange, 200, bytes.toByteArray());
		} catch (RuntimeException e) {
			e.printStackTrace(m_out);
			answer(_exchange, 500, new byte[0]);
		}
	}

	private static void answer(HttpExchange _exchange, int _status, byte[] _body) throws IOException {
		_exchange.sendResponseHeaders(_status, _body.length == 0 ? -1 : _body.length);
		OutputStream os = _exchange.getResponseBody();
		os.write(_body);
		os.close();
	}

	private static String body(InputStream _body) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = _body.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	/** The form body: values are not URL-encoded; a key given twice keeps its first value. */
	private static Map<String, String> params(String _body) {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : _body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (!params.containsKey(kv[0])) {
				params.put(kv[0], kv.length > 1 ? kv[1] : "");
			}
		}
		return params;
	}

	private static int number(Map<String, String> _p, String _key) {
		try {
			return Integer.parseInt(_p.get(_key));
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private synchronized long boundUaid(Map<String, String> _p) {
		try {
			long uaid = Long.parseLong(_p.get("uaid"));
			return m_bound.contains(uaid) && m_tokens.get(uaid).equals(_p.get("uaid_token")) ? uaid : -1;
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private synchronized void handshake(Map<String, String> _p, DataOutputStream _out) throws IOException {
		switch (number(_p, "request")) {
		case 10:
			_out.writeInt(200);
			_out.writeUTF(m_base);
			break;
		case 20:
			long uaid = m_nextUaid++;
			String token = UUID.randomUUID().toString();
			m_tokens.put(uaid, token);
			_out.writeInt(200);
			_out.writeLong(uaid);
			_out.writeUTF(token);
			break;
		case 30:
			long bind = -1;
			try {
				bind = Long.parseLong(_p.get("uaid"));
			} catch (RuntimeException e) {
			}
			if (m_tokens.containsKey(bind) && m_tokens.get(bind).equals(_p.get("token"))) {
				m_bound.add(bind);
				_out.writeInt(200);
			} else {
				_out.writeInt(400);
				_out.writeUTF("UAID unbekannt");
			}
			break;
		default:
			_out.writeInt(400);
			_out.writeUTF("Unbekannte Anfrage");
		}
	}

	private synchronized void list(Map<String, String> _p, DataOutputStream _out) throws IOException {
		long uaid = boundUaid(_p);
		if (uaid < 0) {
			_out.writeInt(403);
			return;
		}
		String key = _p.get("request") + (_p.containsKey("id") ? " " + _p.get("id") : "");
		List<String> lines = m_lists.get(key);
		if (lines == null) {
			lines = new ArrayList<String>();
		}
		_out.writeInt(200);
		_out.writeInt(lines.size());
		_out.writeInt(lines.size());
		_out.writeUTF(Long.toString(System.currentTimeMillis()));
		for (String line : lines) {
			listItem(line, uaid).writeInstance(_out, PROTOCOL);
		}
	}

	private synchronized void info(Map<String, String> _p, DataOutputStream _out) throws IOException {
		List<String> lines = m_details.get(_p.get("type") + " " + (_p.containsKey("id") ? _p.get("id") : "-"));
		if (lines == null) {
			_out.writeInt(404);
			_out.writeUTF("Kein Eintrag gefunden");
			return;
		}
		_out.writeInt(200);
		_out.writeUTF(Long.toString(number(_p, "type") == 4000 ? m_timestamp : System.currentTimeMillis()));
		detailItem(lines).writeInstance(_out, PROTOCOL);
	}

	private synchronized void interaction(Map<String, String> _p, DataOutputStream _out) throws IOException {
		int request = number(_p, "request");
		if (request == 600) {
			keep("push unregister: partnerclient " + _p.get("partnerclient"));
			_out.writeInt(200);
			return;
		}
		long uaid = boundUaid(_p);
		if (uaid < 0) {
			refuse(_out, 403, "UAID unbekannt");
			return;
		}
		switch (request) {
		case 100:
			// a number to call back has digits
			if (!_p.get("telnumber").matches(".*\\d.*")) {
				refuse(_out, 100, "Ungültige Telefonnummer");
				return;
			}
			keep("callback: uaid " + uaid + " telnumber " + _p.get("telnumber"));
			break;
		case 200:
			keep("newsletter: uaid " + uaid + " name " + _p.get("name") + " surname " + _p.get("surname")
					+ " mail " + _p.get("mail") + " telnumber " + _p.get("telnumber"));
			break;
		case 300:
			if (!m_redeemed.add(uaid + "/" + _p.get("cid"))) {
				refuse(_out, 300, "Gutschein wurde bereits eingelöst");
				return;
			}
			keep("coupon redeemed: uaid " + uaid + " coupon " + _p.get("cid"));
			break;
		case 500:
			keep("push registration: uaid " + uaid + " clientid " + _p.get("clientid") + " registration_token " + _p.get("registration_token"));
			_out.writeInt(200);
			return;
		case 700:
			keep("location: uaid " + uaid + " latitude " + _p.get("latitude") + " longitude " + _p.get("longitude"));
			break;
		default:
			refuse(_out, 400, "Unbekannte Anfrage");
			return;
		}
		_out.writeInt(200);
		_out.writeBoolean(true);
	}

	/** An interaction's answer of not-ok, with its reason. */
	private static void refuse(DataOutputStream _out, int _code, String _reason) throws IOException {
		_out.writeInt(200);
		_out.writeBoolean(false);
		_out.writeInt(_code);
		_out.writeUTF(_reason);
	}

	private void keep(String _line) {
		received.add(_line);
		m_out.println(_line);
	}
}

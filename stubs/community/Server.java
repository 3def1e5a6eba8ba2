// Stand-in for the community server that the club side of com.zalledor.core talks to, which can't
// be had here: the dispatcher, /login, /newmobuser, /sso, listservlet, infoservlet and
// interactionservlet (protocol 10), /search, /updateinfoservlet, /photo, /gift,
// /communityinvitation, /removefriend, /curpos, /notification with its long poll, /ads and the ads
// page that AdsPool reads. It runs on 127.0.0.1, serves the content of a plain data file
// (content.txt beside this file) and the images under img/, keeps what the club sends (sessions,
// users, friends, messages, gifts, check-ins, attendance, ratings, profiles, positions, push
// registrations) and prints one line for each change. sendAs lets another of its users send a
// message, a gift, a friend request or a system message, so that the other side can be tried.
package community;

import com.melvitra.shared.detailitems.BasicDetailItem;
import com.melvitra.shared.listitems.BasicListItem;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Server {

	private static final int PROTOCOL = 10;
	/** How long a long poll of /notification is held while nothing arrives for its user. */
	private static final long POLL_WAIT = 10000L;
	/** The library treats user id 1 as the demo user. */
	private static final int DEMO_USER = 1;
	/** The community id of a Facebook account. */
	private static final int FACEBOOK = 5;
	private static final String SESSION_COOKIE = "SID";

	private final HttpServer m_http;
	private final ExecutorService m_executor;
	private final File m_dir;
	private final PrintStream m_out;
	private final String m_base;
	private boolean m_stopped = false;
	/** long polls between their arrival and their answer */
	private int m_polls = 0;
	private boolean m_ads = true;

	// venue and dashboard
	private String m_venueId = "";
	private int m_provider = 0;
	private String m_venueTitle = "";
	private String m_venueText = "";
	private String m_venueImage = "";
	private Double m_venueLat = null;
	private Double m_venueLon = null;
	private int m_radius = 0;
	private Fields m_venueExtras = new Fields();
	private final List<String[]> m_venueInfo = new ArrayList<String[]>();
	private String m_dashTitle = "";
	private String m_dashText = "";
	private String m_dashImage = "";

	// content
	private final Map<Integer, User> m_users = new LinkedHashMap<Integer, User>();
	private final Map<String, Event> m_events = new LinkedHashMap<String, Event>();
	private final Map<String, Album> m_albums = new LinkedHashMap<String, Album>();
	private final List<Photo> m_photos = new ArrayList<Photo>();
	private final List<Special> m_specials = new ArrayList<Special>();
	private final List<Video> m_videos = new ArrayList<Video>();
	private final Map<String, TeamMember> m_team = new LinkedHashMap<String, TeamMember>();
	private final List<Link> m_wall = new ArrayList<Link>();
	private final Map<Integer, String> m_giftNames = new LinkedHashMap<Integer, String>();
	private final Map<Integer, Ad> m_adsByType = new LinkedHashMap<Integer, Ad>();

	// what the club and sendAs change
	private final Map<String, Integer> m_sessions = new HashMap<String, Integer>();
	/** "LOW-HIGH" user ids of two friends */
	private final Set<String> m_friends = new HashSet<String>();
	/** "FROM>TO" to the text of a friend request that is not answered yet */
	private final Map<String, String> m_requests = new LinkedHashMap<String, String>();
	/** "FROM>TO" of a Lebkuchenherz that TO has not marked read */
	private final Set<String> m_hearts = new HashSet<String>();
	/** "FROM>TO": FROM takes no messages from TO */
	private final Set<String> m_blocks = new HashSet<String>();
	private final Map<Long, Conversation> m_conversations = new LinkedHashMap<Long, Conversation>();
	private final Map<Long, Gift> m_gifts = new LinkedHashMap<Long, Gift>();
	private final Map<Long, AdMessage> m_adMessages = new LinkedHashMap<Long, AdMessage>();
	/** user id to what waits for its next long poll */
	private final Map<Integer, Deque<Note>> m_queues = new HashMap<Integer, Deque<Note>>();
	/** user id to a counter that a logout raises, which lets that user's held polls go */
	private final Map<Integer, Integer> m_pollRounds = new HashMap<Integer, Integer>();
	/** user id to the time of the last check-in */
	private final Map<Integer, Long> m_checkins = new HashMap<Integer, Long>();
	/** "/userimg/..." to an uploaded PNG */
	private final Map<String, byte[]> m_uploads = new HashMap<String, byte[]>();
	private long m_nextConversation = 1;
	private long m_nextMessage = 1;
	private long m_nextGift = 1;
	private long m_nextAdMessage = 1;
	private int m_nextUpload = 1;

	/** What the club sent that changed state, and what sendAs sent, one line each, as printed. */
	public final List<String> received = new CopyOnWriteArrayList<String>();
	/** Every request to a servlet, as "SERVLET BODY". */
	public final List<String> requests = new CopyOnWriteArrayList<String>();

	/**
	 * Starts on 127.0.0.1 at _port (0: any free port), serving the content of _dir.
	 */
	public Server(int _port, File _dir, PrintStream _out) throws IOException {
		m_dir = _dir;
		m_out = _out;
		m_http = HttpServer.create(new InetSocketAddress("127.0.0.1", _port), 0);
		m_base = "http://127.0.0.1:" + m_http.getAddress().getPort();
		load();
		// held long polls must not keep other requests waiting
		m_executor = Executors.newCachedThreadPool();
		m_http.setExecutor(m_executor);
		m_http.createContext("/", this::handle);
		m_http.start();
		m_out.println("community stand-in at " + m_base);
	}

	/** The dispatcher's URL, which is also the server URL it hands out. */
	public String url() {
		return m_base;
	}

	/** The URL of the ads page, for the config's getAdsURL. */
	public String adsUrl() {
		return m_base + "/adserver";
	}

	/** Switches what /ads answers. */
	public synchronized void ads(boolean _on) {
		m_ads = _on;
	}

	/** Answers the held long polls at once, then stops. */
	public void stop() {
		synchronized (this) {
			m_stopped = true;
			notifyAll();
			long end = System.currentTimeMillis() + 2000L;
			while (m_polls > 0 && System.currentTimeMillis() < end) {
				try {
					wait(50L);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
			}
		}
		m_http.stop(0);
		m_executor.shutdownNow();
	}

	/**
	 * Arguments: port (0: any free port) and the content folder. Each line on standard input
	 * "FROM TO KIND TEXT" calls sendAs; "ads on" or "ads off" switches /ads.
	 */
	public static void main(String[] _args) throws IOException {
		int port = _args.length > 0 ? Integer.parseInt(_args[0]) : 0;
		Server server = new Server(port, new File(_args.length > 1 ? _args[1] : "stubs/community"), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			String[] words = line.trim().split("\\s+", 4);
			try {
				if (words.length == 2 && words[0].equals("ads")) {
					server.ads(words[1].equals("on"));
				} else if (words.length >= 3) {
					server.sendAs(words[0], words[1], words[2], words.length > 3 ? words[3] : "");
				}
			} catch (IllegalArgumentException e) {
				System.out.println(e.getMessage());
			}
		}
	}

	/**
	 * User name _from sends to user name _to: _kind is "message" (into their conversation, a new
	 * one if they have none), "gift" (_text names a gift type or is the gift's text),
	 * "friendrequest", "system" (system info 103), "logout" (forced logout 102), "ad" (an ad
	 * message) or "lebkuchenherz" (system message 51). Each reaches _to through the long poll;
	 * messages, gifts and ads also stay in the history.
	 */
	public synchronized void sendAs(String _from, String _to, String _kind, String _text) {
		User from = byName(_from);
		User to = byName(_to);
		if (from == null || to == null || !to.member) {
			throw new IllegalArgumentException("sendAs: unknown user " + (from == null ? _from : _to));
		}
		String text = _text == null ? "" : _text;
		if (_kind.equals("message")) {
			message(from, to, text, "sendAs ");
		} else if (_kind.equals("gift")) {
			int type = m_giftNames.isEmpty() ? 0 : m_giftNames.keySet().iterator().next();
			for (Map.Entry<Integer, String> gift : m_giftNames.entrySet()) {
				if (text.equals(String.valueOf(gift.getKey())) || text.equalsIgnoreCase(gift.getValue())) {
					type = gift.getKey();
					text = gift.getValue();
				}
			}
			gift(from, to, type, text.isEmpty() ? name(m_giftNames.get(type)) : text, "sendAs ");
		} else if (_kind.equals("friendrequest")) {
			String refusal = friendRequest(from, to, text, "sendAs ");
			if (refusal != null) {
				throw new IllegalArgumentException("sendAs: " + refusal);
			}
		} else if (_kind.equals("system")) {
			enqueue(to.id, Note.system(103, from.id, text));
			keep("sendAs system info: " + label(from) + " -> " + label(to) + ": " + text);
		} else if (_kind.equals("logout")) {
			enqueue(to.id, Note.system(102, from.id, text));
			keep("sendAs forced logout: " + label(from) + " -> " + label(to) + ": " + text);
		} else if (_kind.equals("lebkuchenherz")) {
			m_hearts.add(from.id + ">" + to.id);
			enqueue(to.id, Note.system(51, from.id, text));
			keep("sendAs lebkuchenherz: " + label(from) + " -> " + label(to) + ": " + text);
		} else if (_kind.equals("ad")) {
			Ad ad = m_adsByType.isEmpty() ? null : m_adsByType.values().iterator().next();
			AdMessage msg = new AdMessage();
			msg.id = m_nextAdMessage++;
			msg.recipient = to.id;
			msg.title = from.name;
			msg.text = text;
			msg.image = ad != null ? ad.image : m_venueImage;
			msg.link = m_base + "/adclick?message=" + msg.id;
			msg.time = System.currentTimeMillis();
			m_adMessages.put(msg.id, msg);
			enqueue(to.id, new Note(14, msg.id));
			keep("sendAs ad message: " + label(from) + " -> " + label(to) + " ad message " + msg.id + ": " + text);
		} else {
			throw new IllegalArgumentException("sendAs: unknown kind " + _kind);
		}
	}

	// ---------- content ----------

	private static final class User {
		int id;
		String name = "";
		/** "" for an account that logs in through Facebook only */
		String password = "";
		String email = "";
		/** "" without a Facebook connection */
		String facebook = "";
		/** 1 male, 2 female, 0 unknown */
		int gender;
		long birthday;
		/** 0 offline, 1 online, 2 flirt, 3 busy, 5 invisible */
		int status;
		String statusText = "";
		String image = "";
		Double lat;
		Double lon;
		/** false for a Facebook fan who is no member (community 5) */
		boolean member = true;
		/** a fan's web profile; empty: none */
		String web = "";
		long lastOnline;
		String push = "";
		/** the other profile keys: 3 first name, 4 last name, 6 home town, 12 about me, ... */
		final Map<Integer, String> profile = new TreeMap<Integer, String>();
	}

	private static final class Event {
		String id = "";
		String title = "";
		String place = "";
		String text = "";
		String image = "";
		long start;
		long end;
		Double lat;
		Double lon;
		Fields extras = new Fields();
		final Set<Integer> attendees = new LinkedHashSet<Integer>();
	}

	/** A photo album, or a floor with the photos of its album. */
	private static final class Album {
		String id = "";
		String title = "";
		String text = "";
		String image = "";
		boolean floor;
	}

	private static final class Photo {
		String id = "";
		String owner = "";
		String title = "";
		String thumb = "";
		String image = "";
	}

	private static final class Special {
		String id = "";
		String event = "";
		String title = "";
		String text = "";
		String image = "";
	}

	private static final class Video {
		String id = "";
		String title = "";
		String text = "";
		String image = "";
		String url = "";
		int seconds;
		int rating;
		int hits;
		/** the event it belongs to, "" for the venue's videos */
		String event = "";
	}

	private static final class TeamMember {
		String id = "";
		String name = "";
		String role = "";
		String image = "";
		int rating;
		final Set<Integer> voters = new HashSet<Integer>();
	}

	private static final class Link {
		String id = "";
		String title = "";
		String text = "";
		String image = "";
		String url = "";
	}

	private static final class Ad {
		int type;
		String text = "";
		String image = "";
	}

	private static final class Conversation {
		long id;
		int a;
		int b;
		final List<Message> messages = new ArrayList<Message>();

		int partner(int _user) {
			return _user == a ? b : a;
		}

		long time() {
			return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).time;
		}
	}

	private static final class Message {
		long id;
		int sender;
		long time;
		String text = "";
		/** whether the recipient has read it */
		boolean read;
	}

	private static final class Gift {
		long id;
		int type;
		int sender;
		int recipient;
		String text = "";
		long time;
		boolean read;
	}

	private static final class AdMessage {
		long id;
		int recipient;
		String title = "";
		String text = "";
		String image = "";
		String link = "";
		long time;
		boolean read;
	}

	/** Something that waits for a user's long poll. */
	private static final class Note {
		/** 11 conversation, 13 system message, 14 ad message, 15 gift */
		final int kind;
		final long id;
		int sub;
		int sender;
		String text = "";

		Note(int _kind, long _id) {
			kind = _kind;
			id = _id;
		}

		static Note system(int _sub, int _sender, String _text) {
			Note note = new Note(13, 0);
			note.sub = _sub;
			note.sender = _sender;
			note.text = _text;
			return note;
		}
	}

	/** Keys and values of an item, in the order they are put. */
	private static final class Fields {
		final List<Integer> keys = new ArrayList<Integer>();
		final List<String> values = new ArrayList<String>();

		Fields put(int _key, Object _value) {
			keys.add(_key);
			values.add(_value == null ? "" : String.valueOf(_value));
			return this;
		}

		Fields putAll(Fields _other) {
			keys.addAll(_other.keys);
			values.addAll(_other.values);
			return this;
		}

		int[] keyArray() {
			int[] a = new int[keys.size()];
			for (int i = 0; i < a.length; i++) {
				a[i] = keys.get(i);
			}
			return a;
		}

		String[] valueArray() {
			return values.toArray(new String[values.size()]);
		}
	}

	/** A detail item: identifiers, sections and the string attributes of each section. */
	private static final class Detail {
		final BasicDetailItem item;
		final Fields ids = new Fields();
		final List<String> sections = new ArrayList<String>();
		final List<Integer> attributeSections = new ArrayList<Integer>();
		final List<String> attributeTitles = new ArrayList<String>();
		final List<String> attributeTexts = new ArrayList<String>();

		Detail(int _type, String _title, String _text, String _image) {
			item = new BasicDetailItem(_type);
			item.setBasicInfo(name(_title), name(_text), name(_image), "", 0);
		}

		/** Adds a section with one attribute; an empty text adds nothing. */
		void section(String _title, String _attributeTitle, String _text) {
			if (_text == null || _text.isEmpty()) {
				return;
			}
			sections.add(_title);
			attributeSections.add(sections.size());
			attributeTitles.add(_attributeTitle);
			attributeTexts.add(_text);
		}

		void write(DataOutputStream _out) throws IOException {
			int[] sectionIds = new int[sections.size()];
			for (int i = 0; i < sectionIds.length; i++) {
				sectionIds[i] = i + 1;
			}
			int[] attributeSectionIds = new int[attributeSections.size()];
			for (int i = 0; i < attributeSectionIds.length; i++) {
				attributeSectionIds[i] = attributeSections.get(i);
			}
			item.setIdentifiers(ids.keyArray(), ids.valueArray());
			item.setSections(sectionIds, sections.toArray(new String[sections.size()]));
			item.setStringAttributes(attributeSectionIds, attributeTitles.toArray(new String[attributeTitles.size()]),
					attributeTexts.toArray(new String[attributeTexts.size()]));
			item.setFunctionality(new int[0]);
			item.writeInstance(_out, PROTOCOL);
		}
	}

	/** One list entry, written when its page is. */
	private interface Row {
		void write(DataOutputStream _out) throws IOException;
	}

	/** Reads content.txt; its format is explained at its top. */
	private synchronized void load() throws IOException {
		long now = System.currentTimeMillis();
		for (String line : Files.readAllLines(new File(m_dir, "content.txt").toPath(), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String word = line.split("\\s+", 2)[0];
			String[] f = fields(line.substring(word.length()), 13);
			try {
				loadLine(word, f, now);
			} catch (RuntimeException e) {
				throw new IOException("content.txt: " + e.getMessage() + " in: " + line, e);
			}
		}
	}

	private void loadLine(String _word, String[] _f, long _now) {
		if (_word.equals("venue")) {
			m_venueId = _f[0];
			m_provider = Integer.parseInt(_f[1]);
			m_venueTitle = _f[2];
			m_venueText = _f[3];
			m_venueImage = value(_f[4]);
			m_venueLat = coordinate(_f[5]);
			m_venueLon = coordinate(_f[6]);
			m_radius = Integer.parseInt(_f[7]);
			m_venueExtras = pairs(_f[8]);
		} else if (_word.equals("info")) {
			m_venueInfo.add(new String[] { _f[0], value(_f[1]) });
		} else if (_word.equals("dashboard")) {
			m_dashTitle = _f[0];
			m_dashText = _f[1];
			m_dashImage = value(_f[2]);
		} else if (_word.equals("ads")) {
			m_ads = _f[0].equals("on");
		} else if (_word.equals("ad")) {
			Ad ad = new Ad();
			ad.type = Integer.parseInt(_f[0]);
			ad.text = _f[1];
			ad.image = value(_f[2]);
			m_adsByType.put(ad.type, ad);
		} else if (_word.equals("gift")) {
			m_giftNames.put(Integer.parseInt(_f[0]), _f[1]);
		} else if (_word.equals("user")) {
			User u = new User();
			u.id = Integer.parseInt(_f[0]);
			u.name = _f[1];
			u.password = _f[2];
			u.email = _f[3];
			u.facebook = _f[4];
			u.gender = gender(_f[5]);
			u.birthday = date(_f[6]);
			u.status = _f[7].isEmpty() ? 0 : Integer.parseInt(_f[7]);
			u.statusText = _f[8];
			u.image = value(_f[9].isEmpty() ? "/img/user.png" : _f[9]);
			u.lat = coordinate(_f[10]);
			u.lon = coordinate(_f[11]);
			Fields extras = pairs(_f[12]);
			for (int i = 0; i < extras.keys.size(); i++) {
				u.profile.put(extras.keys.get(i), extras.values.get(i));
			}
			u.lastOnline = _now;
			addUser(u);
		} else if (_word.equals("fan")) {
			User u = new User();
			u.member = false;
			u.id = Integer.parseInt(_f[0]);
			u.name = _f[1];
			u.email = _f[2];
			u.facebook = _f[3];
			u.gender = gender(_f[4]);
			u.birthday = date(_f[5]);
			u.image = value(_f[6].isEmpty() ? "/img/user.png" : _f[6]);
			u.web = _f.length > 7 && !_f[7].isEmpty() ? value(_f[7]) : "";
			addUser(u);
		} else if (_word.equals("friends")) {
			m_friends.add(pair(known(_f[0]).id, known(_f[1]).id));
		} else if (_word.equals("block")) {
			m_blocks.add(known(_f[0]).id + ">" + known(_f[1]).id);
		} else if (_word.equals("request")) {
			User from = known(_f[0]);
			User to = known(_f[1]);
			m_requests.put(from.id + ">" + to.id, _f[2]);
			enqueue(to.id, Note.system(21, from.id, _f[2]));
		} else if (_word.equals("event")) {
			Event e = new Event();
			e.id = _f[0];
			e.title = _f[1];
			e.place = _f[2];
			e.text = _f[3];
			e.image = value(_f[4]);
			e.start = time(_f[5], _now);
			e.end = time(_f[6], _now);
			e.lat = coordinate(_f[7]);
			e.lon = coordinate(_f[8]);
			e.extras = pairs(_f[9]);
			m_events.put(e.id, e);
		} else if (_word.equals("attendees")) {
			Event e = m_events.get(_f[0]);
			if (e == null) {
				throw new IllegalArgumentException("unknown event " + _f[0]);
			}
			for (String name : _f[1].split(",")) {
				e.attendees.add(known(name.trim()).id);
			}
		} else if (_word.equals("special")) {
			Special s = new Special();
			s.event = _f[0];
			s.id = _f[1];
			s.title = _f[2];
			s.text = _f[3];
			s.image = value(_f[4]);
			m_specials.add(s);
		} else if (_word.equals("album") || _word.equals("floor")) {
			Album a = new Album();
			a.id = _f[0];
			a.title = _f[1];
			a.text = _f[2];
			a.image = value(_f[3]);
			a.floor = _word.equals("floor");
			m_albums.put(a.id, a);
		} else if (_word.equals("photo")) {
			Photo p = new Photo();
			p.owner = _f[0];
			p.id = _f[1];
			p.title = _f[2];
			p.thumb = value(_f[3]);
			p.image = value(_f[4]);
			m_photos.add(p);
		} else if (_word.equals("video")) {
			Video v = new Video();
			v.id = _f[0];
			v.title = _f[1];
			v.text = _f[2];
			v.image = value(_f[3]);
			v.url = value(_f[4]);
			v.seconds = Integer.parseInt(_f[5]);
			v.rating = Integer.parseInt(_f[6]);
			v.hits = Integer.parseInt(_f[7]);
			v.event = _f[8];
			m_videos.add(v);
		} else if (_word.equals("team")) {
			TeamMember t = new TeamMember();
			t.id = _f[0];
			t.name = _f[1];
			t.role = _f[2];
			t.image = value(_f[3]);
			t.rating = Integer.parseInt(_f[4]);
			m_team.put(t.id, t);
		} else if (_word.equals("wall")) {
			Link l = new Link();
			l.id = _f[0];
			l.title = _f[1];
			l.text = _f[2];
			l.image = value(_f[3]);
			l.url = value(_f[4]);
			m_wall.add(l);
		} else if (_word.equals("message")) {
			User from = known(_f[0]);
			User to = known(_f[1]);
			Message m = addMessage(conversation(from, to), from, _f[3]);
			m.time = time(_f[2], _now);
			m.read = _f[4].equals("read");
		} else {
			throw new IllegalArgumentException("unknown line " + _word);
		}
	}

	private void addUser(User _u) {
		if (m_users.containsKey(_u.id)) {
			throw new IllegalArgumentException("user id " + _u.id + " given twice");
		}
		m_users.put(_u.id, _u);
	}

	private User known(String _name) {
		User u = byName(_name);
		if (u == null) {
			throw new IllegalArgumentException("unknown user " + _name);
		}
		return u;
	}

	private static String[] fields(String _line, int _n) {
		String[] f = _line.split("\\|", -1);
		String[] out = new String[Math.max(_n, f.length)];
		for (int i = 0; i < out.length; i++) {
			out[i] = i < f.length ? f[i].trim() : "";
		}
		return out;
	}

	/** "/x" becomes a URL on this server. */
	private String value(String _value) {
		String v = _value.trim();
		return v.startsWith("/") ? m_base + v : v;
	}

	/** "@0" is now, "@+2h", "@-30m", "@+3d" that far from _now; anything else epoch ms. */
	private static long time(String _value, long _now) {
		if (_value.equals("@0")) {
			return _now;
		}
		if (_value.matches("@[+-]\\d+[mhd]")) {
			long n = Long.parseLong(_value.substring(1, _value.length() - 1).replace("+", ""));
			char unit = _value.charAt(_value.length() - 1);
			return _now + n * (unit == 'm' ? 60000L : unit == 'h' ? 3600000L : 86400000L);
		}
		return Long.parseLong(_value);
	}

	/** "yyyy-MM-dd" as epoch ms (UTC), "" as 0. */
	private static long date(String _value) {
		if (_value.isEmpty()) {
			return 0;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return format.parse(_value).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException("bad date " + _value);
		}
	}

	private static Double coordinate(String _value) {
		return _value.isEmpty() ? null : Double.valueOf(_value);
	}

	private static int gender(String _value) {
		return _value.equals("m") ? 1 : _value.equals("f") ? 2 : 0;
	}

	/** "K=V; K=V ..." with the values expanded. */
	private Fields pairs(String _text) {
		Fields fields = new Fields();
		for (String pair : _text.split(";")) {
			if (pair.contains("=")) {
				fields.put(Integer.parseInt(pair.split("=", 2)[0].trim()), value(pair.split("=", 2)[1]));
			}
		}
		return fields;
	}

	// ---------- HTTP ----------

	/** One request: its form parameters, the session cookie it carried and what goes back. */
	private static final class Call {
		final Map<String, String> p;
		/** the SID cookie of the request, or null */
		final String session;
		/** a session to hand out with Set-Cookie, or null */
		String cookie;
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bytes);

		Call(Map<String, String> _p, String _session) {
			p = _p;
			session = _session;
		}
	}

	private void handle(HttpExchange _exchange) throws IOException {
		String path = _exchange.getRequestURI().getPath();
		boolean poll = false;
		try {
			if (path.startsWith("/img/")) {
				File file = new File(m_dir, path.substring(1));
				if (file.isFile() && !path.contains("..")) {
					answer(_exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
				} else {
					answer(_exchange, 404, null, new byte[0]);
				}
				return;
			}
			if (path.startsWith("/userimg/")) {
				byte[] png;
				synchronized (this) {
					png = m_uploads.get(path);
				}
				answer(_exchange, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
				return;
			}
			byte[] raw = bytes(_exchange.getRequestBody());
			String servlet = path.substring(path.lastIndexOf('/') + 1);
			String query = _exchange.getRequestURI().getRawQuery();
			if (servlet.equals("adserver")) {
				requests.add(servlet + " " + (query == null ? "" : query));
				adsPage(_exchange, params(query == null ? "" : query));
				return;
			}
			if (servlet.equals("adclick")) {
				requests.add(servlet + " " + (query == null ? "" : query));
				adClick(_exchange, params(query == null ? "" : query));
				return;
			}
			if (servlet.equals("webprofile")) {
				requests.add(servlet + " " + (query == null ? "" : query));
				webProfile(_exchange, params(query == null ? "" : query));
				return;
			}
			Call call;
			if (servlet.equals("photo")) {
				call = new Call(new HashMap<String, String>(), session(_exchange));
				photo(raw, call);
			} else {
				String body = new String(raw, StandardCharsets.UTF_8);
				requests.add(servlet + " " + body);
				call = new Call(params(body), session(_exchange));
				if (servlet.equals("dispatcher")) {
					dispatcher(call);
				} else if (servlet.equals("login")) {
					login(call);
				} else if (servlet.equals("newmobuser")) {
					newUser(call);
				} else if (servlet.equals("sso")) {
					sso(call);
				} else if (servlet.equals("listservlet")) {
					list(call);
				} else if (servlet.equals("infoservlet")) {
					info(call);
				} else if (servlet.equals("interactionservlet")) {
					interaction(call);
				} else if (servlet.equals("search")) {
					search(call);
				} else if (servlet.equals("updateinfoservlet")) {
					updateInfo(call);
				} else if (servlet.equals("gift")) {
					gift(call);
				} else if (servlet.equals("communityinvitation")) {
					invitation(call);
				} else if (servlet.equals("removefriend")) {
					removeFriend(call);
				} else if (servlet.equals("curpos")) {
					position(call);
				} else if (servlet.equals("ads")) {
					adsActive(call);
				} else if (servlet.equals("notification")) {
					poll = number(call.p, "request") == 0;
					if (poll) {
						synchronized (this) {
							m_polls++;
						}
						poll(call);
					} else {
						notification(call);
					}
				} else {
					answer(_exchange, 404, null, new byte[0]);
					return;
				}
			}
			call.out.flush();
			if (call.cookie != null) {
				_exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + call.cookie + "; Path=/");
			}
			answer(_exchange, 200, null, call.bytes.toByteArray());
		} catch (RuntimeException e) {
			e.printStackTrace(m_out);
			answer(_exchange, 500, null, new byte[0]);
		} finally {
			if (poll) {
				synchronized (this) {
					m_polls--;
					notifyAll();
				}
			}
		}
	}

	private static void answer(HttpExchange _exchange, int _status, String _type, byte[] _body) throws IOException {
		if (_type != null) {
			_exchange.getResponseHeaders().add("Content-Type", _type);
		}
		_exchange.sendResponseHeaders(_status, _body.length == 0 ? -1 : _body.length);
		OutputStream os = _exchange.getResponseBody();
		os.write(_body);
		os.close();
	}

	private static byte[] bytes(InputStream _body) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = _body.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}

	/** The form body, its values URL-decoded; a key given twice keeps its first value. */
	private static Map<String, String> params(String _body) {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : _body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			String[] kv = pair.split("=", 2);
			if (!params.containsKey(kv[0])) {
				params.put(kv[0], kv.length > 1 ? decode(kv[1]) : "");
			}
		}
		return params;
	}

	private static String decode(String _value) {
		try {
			return URLDecoder.decode(_value, "UTF-8");
		} catch (IllegalArgumentException | UnsupportedEncodingException e) {
			return _value;
		}
	}

	private static String session(HttpExchange _exchange) {
		String header = _exchange.getRequestHeaders().getFirst("Cookie");
		if (header != null) {
			for (String cookie : header.split(";")) {
				String[] kv = cookie.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(SESSION_COOKIE)) {
					return kv[1];
				}
			}
		}
		return null;
	}

	private static int number(Map<String, String> _p, String _key) {
		try {
			return Integer.parseInt(_p.get(_key).trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static long longNumber(Map<String, String> _p, String _key) {
		try {
			return Long.parseLong(_p.get(_key).trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static String text(Map<String, String> _p, String _key) {
		return name(_p.get(_key));
	}

	private static String name(String _value) {
		return _value == null ? "" : _value;
	}

	private void keep(String _line) {
		received.add(_line);
		m_out.println(_line);
	}

	// ---------- users, sessions, friends ----------

	private User user(int _id) {
		return m_users.get(_id);
	}

	private User byName(String _name) {
		for (User u : m_users.values()) {
			if (u.name.equalsIgnoreCase(_name)) {
				return u;
			}
		}
		return null;
	}

	/** A member by name or e-mail address. */
	private User byLogin(String _login) {
		for (User u : m_users.values()) {
			if (u.member && (u.name.equalsIgnoreCase(_login) || (!u.email.isEmpty() && u.email.equalsIgnoreCase(_login)))) {
				return u;
			}
		}
		return null;
	}

	private User byFacebook(String _id) {
		for (User u : m_users.values()) {
			if (!_id.isEmpty() && u.facebook.equals(_id)) {
				return u;
			}
		}
		return null;
	}

	private static String label(User _u) {
		return _u.name + "(" + _u.id + ")";
	}

	/** The user of the request's session, or null. */
	private User sessionUser(Call _c) {
		Integer id = _c.session == null ? null : m_sessions.get(_c.session);
		return id == null ? null : user(id);
	}

	/** A new session of _u, handed out with the answer. */
	private void open(Call _c, User _u) {
		_c.cookie = UUID.randomUUID().toString();
		m_sessions.put(_c.cookie, _u == null ? -1 : _u.id);
		if (_u != null) {
			if (_u.status == 0) {
				_u.status = 1;
			}
			_u.lastOnline = System.currentTimeMillis();
		}
	}

	/** The status others see: offline and invisible look the same. */
	private static int visibleStatus(User _u, User _viewer) {
		if (_viewer != null && _viewer.id == _u.id) {
			return _u.status;
		}
		return _u.status == 5 ? 0 : _u.status;
	}

	private static String pair(int _a, int _b) {
		return Math.min(_a, _b) + "-" + Math.max(_a, _b);
	}

	private boolean friends(User _a, User _b) {
		return _a != null && _b != null && m_friends.contains(pair(_a.id, _b.id));
	}

	/** Members other than the demo user and _except, by name. */
	private List<User> members(User _except) {
		List<User> list = new ArrayList<User>();
		for (User u : m_users.values()) {
			if (u.member && u.id != DEMO_USER && (_except == null || u.id != _except.id)) {
				list.add(u);
			}
		}
		Collections.sort(list, new Comparator<User>() {
			@Override
			public int compare(User _a, User _b) {
				return _a.name.compareToIgnoreCase(_b.name);
			}
		});
		return list;
	}

	private static int age(long _birthday) {
		if (_birthday == 0) {
			return -1;
		}
		Calendar born = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		born.setTimeInMillis(_birthday);
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
		if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
			age--;
		}
		return age;
	}

	/** Metres between two positions, or -1 when either is unknown. */
	private static int distance(Double _lat1, Double _lon1, Double _lat2, Double _lon2) {
		if (_lat1 == null || _lon1 == null || _lat2 == null || _lon2 == null) {
			return -1;
		}
		double dLat = Math.toRadians(_lat2 - _lat1);
		double dLon = Math.toRadians(_lon2 - _lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(_lat1)) * Math.cos(Math.toRadians(_lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return (int) Math.round(6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}

	// ---------- dispatcher, login, register, SSO ----------

	private synchronized void dispatcher(Call _c) throws IOException {
		if ("dispatch".equals(_c.p.get("request"))) {
			_c.out.writeInt(200);
			_c.out.writeUTF(m_base);
		} else {
			_c.out.writeInt(400);
			_c.out.writeUTF("Unbekannte Anfrage");
		}
	}

	private synchronized void login(Call _c) throws IOException {
		String request = text(_c.p, "request");
		if (request.equals("login")) {
			User u = byLogin(text(_c.p, "username"));
			int version = Math.max(0, number(_c.p, "versionid"));
			_c.out.writeInt(200);
			if (u == null || u.password.isEmpty() || !u.password.equals(text(_c.p, "password"))) {
				// user id -1: the client reports a bad name or password
				_c.out.writeInt(-1);
				_c.out.writeUTF("");
				_c.out.writeInt(0);
				_c.out.writeInt(version);
				_c.out.writeUTF(m_venueTitle);
				_c.out.writeInt(0);
				return;
			}
			open(_c, u);
			_c.out.writeInt(u.id);
			_c.out.writeUTF(u.name);
			_c.out.writeInt(0);
			_c.out.writeInt(version);
			_c.out.writeUTF(m_venueTitle);
			_c.out.writeInt(0);
			keep("login: " + label(u));
		} else if (request.equals("logout")) {
			Integer id = _c.session == null ? null : m_sessions.remove(_c.session);
			_c.out.writeInt(200);
			User u = id == null ? null : user(id);
			if (u != null) {
				if (!m_sessions.containsValue(u.id)) {
					u.status = 0;
					u.lastOnline = System.currentTimeMillis();
				}
				// the user's held polls go at once
				Integer round = m_pollRounds.get(u.id);
				m_pollRounds.put(u.id, round == null ? 1 : round + 1);
				notifyAll();
				keep("logout: " + label(u) + ("true".equals(_c.p.get("isforcedlogout")) ? " forced" : ""));
			}
		} else if (request.equals("resetpassword")) {
			String email = text(_c.p, "email");
			User found = null;
			for (User u : m_users.values()) {
				if (u.member && !u.email.isEmpty() && u.email.equalsIgnoreCase(email)) {
					found = u;
				}
			}
			_c.out.writeInt(200);
			if (found == null) {
				_c.out.writeInt(0);
				return;
			}
			found.password = UUID.randomUUID().toString().substring(0, 8);
			_c.out.writeInt(1);
			keep("password reset: " + label(found) + " mail to " + found.email + " with the new password " + found.password);
		} else {
			_c.out.writeInt(400);
			_c.out.writeUTF("Unbekannte Anfrage");
		}
	}

	private synchronized void newUser(Call _c) throws IOException {
		if (!"newuser".equals(_c.p.get("request"))) {
			_c.out.writeInt(400);
			_c.out.writeUTF("Unbekannte Anfrage");
			return;
		}
		String name = text(_c.p, "username").trim();
		String password = text(_c.p, "password");
		String email = text(_c.p, "email").trim();
		int result;
		if (!"true".equals(_c.p.get("agbChecked"))) {
			result = -3;
		} else if (name.isEmpty() || byName(name) != null || (!email.isEmpty() && byLogin(email) != null)) {
			result = -1;
		} else if (password.length() < 4 || password.equalsIgnoreCase(name)) {
			result = -2;
		} else {
			User u = newMember(name, password, email, "1".equals(_c.p.get("ismale")), longNumber(_c.p, "birthday"));
			result = u.id;
			keep("new user: " + label(u) + " " + u.email);
		}
		_c.out.writeInt(200);
		_c.out.writeInt(result);
	}

	private User newMember(String _name, String _password, String _email, boolean _male, long _birthday) {
		User u = new User();
		int id = 0;
		for (int known : m_users.keySet()) {
			id = Math.max(id, known);
		}
		u.id = id + 1;
		u.name = _name;
		u.password = _password;
		u.email = _email;
		u.gender = _male ? 1 : 2;
		u.birthday = Math.max(0, _birthday);
		u.image = m_base + "/img/user.png";
		m_users.put(u.id, u);
		return u;
	}

	private synchronized void sso(Call _c) throws IOException {
		String request = text(_c.p, "request");
		if (request.equals("login")) {
			ssoLogin(_c);
		} else if (request.equals("register")) {
			ssoRegister(_c);
		} else if (request.equals("connect")) {
			ssoConnect(_c);
		} else if (request.equals("prepareregister")) {
			open(_c, null);
			_c.out.writeInt(200);
		} else {
			_c.out.writeInt(400);
			_c.out.writeUTF("Unbekannte Anfrage");
		}
	}

	/** State 1 logs in, 2 is a bad name or password, 5 a Facebook account that is no member yet. */
	private void ssoLogin(Call _c) throws IOException {
		String login = text(_c.p, "loginname");
		int version = Math.max(0, number(_c.p, "version"));
		User u;
		if (number(_c.p, "communityid") == FACEBOOK) {
			// the password is the Facebook token: Facebook vouched for the id
			u = byFacebook(login);
		} else {
			u = byLogin(login);
			if (u != null && (u.password.isEmpty() || !u.password.equals(text(_c.p, "password")))) {
				u = null;
			}
		}
		_c.out.writeInt(200);
		if (u != null && u.member) {
			open(_c, u);
			_c.out.writeInt(1);
			_c.out.writeInt(u.id);
			_c.out.writeUTF(u.name);
			_c.out.writeInt(0);
			_c.out.writeInt(version);
			_c.out.writeBoolean(false);
			keep("sso login: " + label(u) + (number(_c.p, "communityid") == FACEBOOK ? " facebook " + login : ""));
		} else if (number(_c.p, "communityid") == FACEBOOK && !login.isEmpty()) {
			// the session of this answer carries on into the registration
			open(_c, null);
			_c.out.writeInt(5);
			_c.out.writeUTF(u != null ? u.name : "fb" + login.substring(Math.max(0, login.length() - 6)));
			_c.out.writeUTF(u != null ? u.email : "");
			_c.out.writeInt(version);
			_c.out.writeBoolean(false);
			_c.out.writeBoolean(u == null || u.gender != 2);
			_c.out.writeLong(u != null ? u.birthday : 0);
		} else {
			_c.out.writeInt(2);
		}
	}

	/** State 1 registered, 2 the name is taken (a free one follows), 3 the account is a member already, 4 refused. */
	private void ssoRegister(Call _c) throws IOException {
		String name = text(_c.p, "musername").trim();
		String facebook = text(_c.p, "cusername");
		_c.out.writeInt(200);
		if (name.isEmpty() || number(_c.p, "communityid") != FACEBOOK || !"true".equals(_c.p.get("agbChecked"))) {
			_c.out.writeInt(4);
			return;
		}
		User fan = byFacebook(facebook);
		if (fan != null && fan.member) {
			_c.out.writeInt(3);
			return;
		}
		if (byName(name) != null && byName(name) != fan) {
			String free = name;
			for (int i = 2; byName(free) != null; i++) {
				free = name + i;
			}
			_c.out.writeInt(2);
			_c.out.writeUTF(free);
			return;
		}
		boolean male = "1".equals(_c.p.get("ismale")) || "true".equals(_c.p.get("ismale"));
		User u;
		if (fan != null) {
			// the fan becomes a member under the same id
			u = fan;
			u.member = true;
			u.name = name;
			u.gender = male ? 1 : 2;
			u.email = text(_c.p, "email");
			u.password = text(_c.p, "mpassword");
		} else {
			u = newMember(name, text(_c.p, "mpassword"), text(_c.p, "email"), male, longNumber(_c.p, "birthday"));
			u.facebook = facebook;
		}
		// the session of the login attempt (or of prepareregister) now belongs to the new member
		if (_c.session != null && m_sessions.containsKey(_c.session) && m_sessions.get(_c.session) == -1) {
			m_sessions.put(_c.session, u.id);
			u.status = 1;
			u.lastOnline = System.currentTimeMillis();
		} else {
			open(_c, u);
		}
		_c.out.writeInt(1);
		_c.out.writeInt(u.id);
		_c.out.writeUTF(u.name);
		keep("sso register: " + label(u) + " facebook " + facebook + " " + u.email);
	}

	/** A member's name and password connect a Facebook account: state 1, or 2 bad login, 3 taken, 4 refused. */
	private void ssoConnect(Call _c) throws IOException {
		User u = byLogin(text(_c.p, "musername"));
		String facebook = text(_c.p, "cusername");
		_c.out.writeInt(200);
		if (u == null || u.password.isEmpty() || !u.password.equals(text(_c.p, "mpassword"))) {
			_c.out.writeInt(2);
		} else if (number(_c.p, "communityid") != FACEBOOK || facebook.isEmpty()) {
			_c.out.writeInt(4);
		} else if (!connectFacebook(u, facebook)) {
			_c.out.writeInt(3);
		} else {
			_c.out.writeInt(1);
			_c.out.writeInt(u.id);
			_c.out.writeUTF(u.name);
			keep("sso connect: " + label(u) + " facebook " + facebook);
		}
	}

	/** False when another member has that Facebook account; a fan with it merges into _u. */
	private boolean connectFacebook(User _u, String _facebook) {
		User other = byFacebook(_facebook);
		if (other != null && other != _u && other.member) {
			return false;
		}
		if (other != null && other != _u) {
			m_users.remove(other.id);
		}
		_u.facebook = _facebook;
		return true;
	}

	// ---------- listservlet, infoservlet ----------

	private static void page(DataOutputStream _out, List<Row> _rows, int _start, int _count) throws IOException {
		int from = Math.max(0, Math.min(_start, _rows.size()));
		int to = _count < 0 ? _rows.size() : Math.min(_rows.size(), from + _count);
		_out.writeInt(200);
		_out.writeInt(_rows.size());
		_out.writeInt(to - from);
		for (Row row : _rows.subList(from, to)) {
			row.write(_out);
		}
	}

	private static void item(DataOutputStream _out, int _type, String _basic, String _extended, String _icon, Fields _fields) throws IOException {
		BasicListItem item = new BasicListItem(_type);
		item.setBasicInfo(name(_basic), name(_extended), name(_icon), "", 0, 0);
		item.setAttributes(_fields.keyArray(), _fields.valueArray());
		item.writeInstance(_out, PROTOCOL);
	}

	/** Events that have not ended, by start. */
	private List<Event> upcoming() {
		long now = System.currentTimeMillis();
		List<Event> list = new ArrayList<Event>();
		for (Event e : m_events.values()) {
			if (e.end > now) {
				list.add(e);
			}
		}
		Collections.sort(list, new Comparator<Event>() {
			@Override
			public int compare(Event _a, Event _b) {
				return Long.compare(_a.start, _b.start);
			}
		});
		return list;
	}

	/** The event on now, or null. */
	private Event eventNow() {
		long now = System.currentTimeMillis();
		for (Event e : upcoming()) {
			if (e.start <= now) {
				return e;
			}
		}
		return null;
	}

	private synchronized void list(Call _c) throws IOException {
		int request = number(_c.p, "request");
		String id = text(_c.p, "id");
		List<Row> rows = new ArrayList<Row>();
		switch (request) {
		case 700:
			for (final Event e : upcoming()) {
				rows.add(_out -> item(_out, 100, e.title, e.place, e.image, new Fields().put(1, e.id).put(2, m_provider)
						.put(4, e.attendees.size()).put(11, coordinateText(e.lat)).put(12, coordinateText(e.lon)).put(21, e.start).put(22, e.end)));
			}
			break;
		case 300:
		case 600:
			for (final Album a : m_albums.values()) {
				if (a.floor == (request == 600)) {
					final int count = photos(a.id).size();
					Fields fields = new Fields().put(0, a.id).put(1, m_provider).put(5, count);
					if (a.floor) {
						fields.put(10, a.image);
					}
					rows.add(_out -> item(_out, a.floor ? 4500 : 1200, a.title, a.text, a.image, fields));
				}
			}
			break;
		case 400:
			if (!m_albums.containsKey(id)) {
				_c.out.writeInt(404);
				_c.out.writeUTF("Album unbekannt");
				return;
			}
			for (final Photo p : photos(id)) {
				rows.add(_out -> item(_out, 1300, p.title, "", p.thumb, new Fields().put(0, p.id).put(1, m_provider).put(5, p.image)));
			}
			break;
		case 200:
			if (!m_events.containsKey(id)) {
				_c.out.writeInt(404);
				_c.out.writeUTF("Veranstaltung unbekannt");
				return;
			}
			for (final Special s : specials(id)) {
				rows.add(_out -> item(_out, 2000, s.title, s.text, s.image, new Fields().put(0, s.id).put(1, m_provider).put(5, s.image)));
			}
			break;
		case 500:
			for (final TeamMember t : m_team.values()) {
				rows.add(_out -> item(_out, 5000, t.name, t.role, t.image, new Fields().put(0, t.id).put(1, m_provider).put(3, t.rating)));
			}
			break;
		case 800:
			for (final Link l : m_wall) {
				rows.add(_out -> item(_out, 130, l.title, l.text, l.image, new Fields().put(1, l.url)));
			}
			break;
		case 100:
			// with stype and id: the videos of that item; without: the venue's
			String owner = _c.p.containsKey("stype") ? id : "";
			for (final Video v : m_videos) {
				if (v.event.equals(owner)) {
					rows.add(_out -> item(_out, 1500, v.title, v.text, v.image,
							new Fields().put(15, v.url).put(5, v.seconds).put(6, v.rating).put(7, v.hits)));
				}
			}
			break;
		case 900:
			Event e = m_events.get(id);
			if (e == null) {
				_c.out.writeInt(404);
				_c.out.writeUTF("Veranstaltung unbekannt");
				return;
			}
			final User viewer = sessionUser(_c);
			for (int attendee : e.attendees) {
				final User u = user(attendee);
				if (u != null) {
					rows.add(_out -> userItem(_out, u, viewer));
				}
			}
			break;
		default:
			_c.out.writeInt(400);
			_c.out.writeUTF("Unbekannte Liste");
			return;
		}
		page(_c.out, rows, Math.max(0, number(_c.p, "index_start")), _c.p.containsKey("index_num_results") ? number(_c.p, "index_num_results") : -1);
	}

	private List<Photo> photos(String _owner) {
		List<Photo> list = new ArrayList<Photo>();
		for (Photo p : m_photos) {
			if (p.owner.equals(_owner)) {
				list.add(p);
			}
		}
		return list;
	}

	private List<Special> specials(String _event) {
		List<Special> list = new ArrayList<Special>();
		for (Special s : m_specials) {
			if (s.event.equals(_event)) {
				list.add(s);
			}
		}
		return list;
	}

	private static String coordinateText(Double _value) {
		return _value == null ? "" : _value.toString();
	}

	/** A user list item as _viewer sees it. */
	private void userItem(DataOutputStream _out, User _u, User _viewer) throws IOException {
		Fields fields = new Fields().put(1, _u.id).put(2, _u.member ? 0 : FACEBOOK);
		if (_u.birthday != 0) {
			fields.put(5, age(_u.birthday));
		}
		fields.put(6, name(_u.profile.get(6))).put(8, visibleStatus(_u, _viewer)).put(22, _u.gender)
				.put(24, friends(_u, _viewer)).put(250, _u.member ? String.valueOf(_u.id) : _u.facebook);
		// a fan may have a web profile, which this server shows
		fields.put(222, !_u.web.isEmpty()).put(220, _u.web);
		// an unknown position goes out as 0, which the map takes for none
		boolean located = _u.lat != null && _u.lon != null;
		fields.put(11, located ? _u.lat : 0).put(12, located ? _u.lon : 0);
		item(_out, 10, _u.name, _u.statusText, _u.image, fields);
	}

	private synchronized void info(Call _c) throws IOException {
		int type = number(_c.p, "type");
		User viewer = sessionUser(_c);
		Detail detail;
		switch (type) {
		case 10:
			User u = user(number(_c.p, "id"));
			if (u == null) {
				_c.out.writeInt(404);
				_c.out.writeUTF("Benutzer unbekannt");
				return;
			}
			detail = userDetail(u, viewer);
			break;
		case 1111:
			if (viewer == null) {
				_c.out.writeInt(403);
				_c.out.writeUTF("Nicht angemeldet");
				return;
			}
			detail = profileDetail(viewer);
			break;
		case 100:
			Event e = m_events.get(text(_c.p, "id"));
			if (e == null) {
				_c.out.writeInt(404);
				_c.out.writeUTF("Veranstaltung unbekannt");
				return;
			}
			detail = eventDetail(e, viewer);
			break;
		case 10000:
			detail = new Detail(10000, m_dashTitle, m_dashText, m_dashImage);
			Event shown = eventNow();
			if (shown == null && !upcoming().isEmpty()) {
				shown = upcoming().get(0);
			}
			if (shown != null) {
				detail.ids.put(100, shown.id).put(101, m_provider).put(5, shown.start).put(6, shown.end);
			}
			break;
		case 4000:
			detail = new Detail(4000, m_venueTitle, m_venueText, m_venueImage);
			detail.ids.put(0, m_venueId).put(1, m_provider).put(11, coordinateText(m_venueLat)).put(12, coordinateText(m_venueLon));
			int metres = viewer == null ? -1 : distance(viewer.lat, viewer.lon, m_venueLat, m_venueLon);
			if (metres >= 0) {
				detail.ids.put(10, metres);
			}
			detail.ids.putAll(m_venueExtras);
			for (String[] info : m_venueInfo) {
				detail.section(info[0], info[0], info[1]);
			}
			break;
		default:
			_c.out.writeInt(400);
			_c.out.writeUTF("Unbekannter Typ");
			return;
		}
		_c.out.writeInt(200);
		detail.write(_c.out);
	}

	private Detail userDetail(User _u, User _viewer) {
		Detail d = new Detail(10, _u.name, _u.statusText, _u.image);
		d.ids.put(1, _u.id).put(2, _u.member ? 0 : FACEBOOK).put(3, name(_u.profile.get(3))).put(4, name(_u.profile.get(4)));
		if (_u.birthday != 0) {
			SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			d.ids.put(5, age(_u.birthday)).put(30, format.format(new Date(_u.birthday)));
		}
		int status = visibleStatus(_u, _viewer);
		d.ids.put(6, name(_u.profile.get(6))).put(8, status).put(9, status > 0 ? System.currentTimeMillis() : _u.lastOnline);
		int metres = _viewer == null ? -1 : distance(_viewer.lat, _viewer.lon, _u.lat, _u.lon);
		if (metres >= 0) {
			d.ids.put(10, metres);
		}
		if (_u.lat != null && _u.lon != null) {
			d.ids.put(11, _u.lat).put(12, _u.lon);
		}
		d.ids.put(20, status > 0).put(22, _u.gender).put(24, friends(_u, _viewer)).put(26, false).put(27, false).put(60, 1);
		d.section("Über mich", "Über mich", _u.profile.get(12));
		d.section("Interessen", "Interessen", _u.profile.get(13));
		return d;
	}

	private Detail profileDetail(User _u) {
		Detail d = new Detail(1111, _u.name, _u.statusText, _u.image);
		d.ids.put(1, _u.id).put(2, _u.member ? 0 : FACEBOOK).put(3, name(_u.profile.get(3))).put(4, name(_u.profile.get(4)))
				.put(9, _u.birthday).put(10, _u.image).put(11, _u.email).put(12, name(_u.profile.get(12)))
				.put(13, name(_u.profile.get(13))).put(14, _u.status).put(15, _u.statusText).put(22, _u.gender)
				.put(101, _u.profile.containsKey(101) ? _u.profile.get(101) : "1")
				.put(102, _u.profile.containsKey(102) ? _u.profile.get(102) : "1");
		return d;
	}

	private Detail eventDetail(Event _e, User _viewer) {
		Detail d = new Detail(100, _e.title, _e.place, _e.image);
		long now = System.currentTimeMillis();
		d.ids.put(1, _e.id).put(2, m_provider).put(4, _e.attendees.size()).put(5, specials(_e.id).size());
		int metres = _viewer == null ? -1 : distance(_viewer.lat, _viewer.lon, _e.lat, _e.lon);
		if (metres >= 0) {
			d.ids.put(10, metres);
		}
		d.ids.put(11, coordinateText(_e.lat)).put(12, coordinateText(_e.lon)).put(13, _e.place)
				.put(20, Math.max(0, (_e.start - now) / 3600000L)).put(21, _e.start).put(22, _e.end)
				.put(30, _viewer != null && _e.attendees.contains(_viewer.id));
		List<Video> videos = new ArrayList<Video>();
		for (Video v : m_videos) {
			if (v.event.equals(_e.id)) {
				videos.add(v);
			}
		}
		if (!videos.isEmpty()) {
			Video v = videos.get(0);
			d.ids.put(40, v.id).put(41, m_provider).put(42, v.title).put(43, v.text).put(44, v.image).put(45, v.url);
		}
		d.ids.put(46, videos.size());
		d.ids.putAll(_e.extras);
		d.section("Beschreibung", "Beschreibung", _e.text);
		return d;
	}

	// ---------- interactionservlet ----------

	/** An interaction's answer of not-ok, with its reason. */
	private static void refuse(DataOutputStream _out, int _code, String _reason) throws IOException {
		_out.writeInt(200);
		_out.writeBoolean(false);
		_out.writeInt(_code);
		_out.writeUTF(_reason);
	}

	private static void ok(DataOutputStream _out) throws IOException {
		_out.writeInt(200);
		_out.writeBoolean(true);
	}

	private synchronized void interaction(Call _c) throws IOException {
		int request = number(_c.p, "request");
		User me = sessionUser(_c);
		DataOutputStream out = _c.out;
		if (request == 900 || request == 1000) {
			// push registration: only the status is read
			if (me == null) {
				out.writeInt(400);
				out.writeUTF("Nicht angemeldet");
			} else if (request == 900) {
				me.push = text(_c.p, "registration_token");
				out.writeInt(200);
				keep("push register: " + label(me) + " platform " + text(_c.p, "platform_id") + " partnerclient "
						+ text(_c.p, "partnerclient") + " token " + me.push);
			} else {
				me.push = "";
				out.writeInt(200);
				keep("push unregister: " + label(me));
			}
			return;
		}
		if (me == null) {
			refuse(out, 403, "Nicht angemeldet");
			return;
		}
		switch (request) {
		case 100:
			checkIn(me, out);
			break;
		case 200:
		case 300:
			attend(me, request == 200, _c.p, out);
			break;
		case 400:
			TeamMember t = number(_c.p, "type") == 5000 ? m_team.get(text(_c.p, "id")) : null;
			if (t == null) {
				refuse(out, 404, "Teammitglied unbekannt");
			} else if (!t.voters.add(me.id)) {
				refuse(out, 400, "Du hast bereits bewertet");
			} else {
				t.rating++;
				ok(out);
				keep("rate: " + label(me) + " team " + t.id + " value " + text(_c.p, "value") + " rating " + t.rating);
			}
			break;
		case 500:
			Event e = number(_c.p, "type") == 100 ? m_events.get(text(_c.p, "id")) : null;
			if (e == null) {
				refuse(out, 404, "Veranstaltung unbekannt");
			} else if (me.facebook.isEmpty()) {
				refuse(out, 501, "Keine Facebook-Verbindung");
			} else {
				ok(out);
				keep(_c.p.containsKey("value") ? "share: " + label(me) + " event " + e.id + ": " + text(_c.p, "value")
						: "like: " + label(me) + " event " + e.id);
			}
			break;
		case 600:
			profile(me, _c.p);
			ok(out);
			break;
		case 700:
			String facebook = text(_c.p, "username");
			if (number(_c.p, "communityid") != FACEBOOK || facebook.isEmpty()) {
				refuse(out, 700, "Unbekannte Community");
			} else if (!connectFacebook(me, facebook)) {
				refuse(out, 701, "Das Facebook-Konto gehört schon jemand anderem");
			} else {
				ok(out);
				keep("connect: " + label(me) + " facebook " + facebook);
			}
			break;
		default:
			refuse(out, 400, "Unbekannte Anfrage");
		}
	}

	/** Needs the user's last position within the venue's radius and an event on now. */
	private void checkIn(User _me, DataOutputStream _out) throws IOException {
		int metres = distance(_me.lat, _me.lon, m_venueLat, m_venueLon);
		if (metres < 0) {
			refuse(_out, 100, "Dein Standort ist nicht bekannt");
			return;
		}
		if (metres > m_radius) {
			refuse(_out, 100, "Du bist " + metres + " m vom Lokal entfernt");
			return;
		}
		Event now = eventNow();
		if (now == null) {
			refuse(_out, 200, "Gerade findet keine Veranstaltung statt");
			return;
		}
		m_checkins.put(_me.id, System.currentTimeMillis());
		ok(_out);
		keep("check-in: " + label(_me) + " event " + now.id);
	}

	private void attend(User _me, boolean _attend, Map<String, String> _p, DataOutputStream _out) throws IOException {
		Event e = number(_p, "type") == 100 ? m_events.get(text(_p, "id")) : null;
		if (e == null) {
			refuse(_out, 404, "Veranstaltung unbekannt");
		} else if (_attend && !e.attendees.add(_me.id)) {
			refuse(_out, 200, "Du nimmst schon teil");
		} else if (!_attend && !e.attendees.remove(_me.id)) {
			refuse(_out, 300, "Du nimmst nicht teil");
		} else {
			ok(_out);
			keep((_attend ? "attend: " : "unattend: ") + label(_me) + " event " + e.id + " attendees " + e.attendees.size());
		}
	}

	/** The profileparam_N values that getSetRequest builds. */
	private void profile(User _me, Map<String, String> _p) {
		Map<Integer, String> changes = new TreeMap<Integer, String>();
		for (Map.Entry<String, String> param : _p.entrySet()) {
			if (param.getKey().startsWith("profileparam_")) {
				try {
					changes.put(Integer.parseInt(param.getKey().substring("profileparam_".length())), param.getValue());
				} catch (NumberFormatException e) {
					// not a profile key
				}
			}
		}
		for (Map.Entry<Integer, String> change : changes.entrySet()) {
			String v = change.getValue();
			try {
				switch (change.getKey()) {
				case 9:
					_me.birthday = Long.parseLong(v);
					break;
				case 11:
					_me.email = v;
					break;
				case 14:
					_me.status = Integer.parseInt(v);
					break;
				case 15:
					_me.statusText = v;
					break;
				case 22:
					_me.gender = Integer.parseInt(v);
					break;
				default:
					_me.profile.put(change.getKey(), v);
				}
			} catch (NumberFormatException e) {
				// a number key with text is left as it was
			}
		}
		if (!changes.isEmpty()) {
			keep("profile: " + label(_me) + " " + changes);
		}
	}

	// ---------- the smaller servlets ----------

	private synchronized void search(Call _c) throws IOException {
		int request = number(_c.p, "request");
		final User me = user(number(_c.p, "userid"));
		if (me == null) {
			_c.out.writeInt(403);
			return;
		}
		if (request == 412) {
			String start = text(_c.p, "startchars").toLowerCase();
			List<User> contacts = new ArrayList<User>();
			for (User u : members(me)) {
				if (friends(u, me) && u.name.toLowerCase().startsWith(start)) {
					contacts.add(u);
				}
			}
			_c.out.writeInt(200);
			_c.out.writeInt(contacts.size());
			for (User u : contacts) {
				_c.out.writeInt(u.id);
				_c.out.writeInt(0);
				_c.out.writeInt(visibleStatus(u, me));
				// bit 1: may be messaged
				_c.out.writeInt(m_blocks.contains(u.id + ">" + me.id) ? 0 : 1);
				_c.out.writeUTF(u.name);
				_c.out.writeUTF("");
			}
			return;
		}
		List<User> users = new ArrayList<User>();
		switch (request) {
		case 400:
			for (User u : members(me)) {
				if (friends(u, me)) {
					users.add(u);
				}
			}
			break;
		case 403:
			users.addAll(members(me));
			break;
		case 417:
			for (User u : m_users.values()) {
				if (!u.facebook.isEmpty() && u.id != me.id && u.id != DEMO_USER) {
					users.add(u);
				}
			}
			break;
		case 418:
			// who checked in, latest first, then who else is online
			List<User> present = new ArrayList<User>();
			for (User u : members(null)) {
				if (m_checkins.containsKey(u.id) || visibleStatus(u, me) > 0) {
					present.add(u);
				}
			}
			Collections.sort(present, new Comparator<User>() {
				@Override
				public int compare(User _a, User _b) {
					Long a = m_checkins.get(_a.id);
					Long b = m_checkins.get(_b.id);
					return Long.compare(b == null ? 0 : b, a == null ? 0 : a);
				}
			});
			users.addAll(present);
			break;
		default:
			_c.out.writeInt(400);
			return;
		}
		List<Row> rows = new ArrayList<Row>();
		for (final User u : users) {
			rows.add(_out -> userItem(_out, u, me));
		}
		page(_c.out, rows, Math.max(0, number(_c.p, "lastidx")), _c.p.containsKey("numresult") ? number(_c.p, "numresult") : -1);
	}

	private synchronized void updateInfo(Call _c) throws IOException {
		String request = text(_c.p, "request");
		User me = user(number(_c.p, "userid"));
		if (me == null) {
			_c.out.writeInt(403);
		} else if (request.equals("setstatustext")) {
			me.statusText = text(_c.p, "statustext");
			_c.out.writeInt(200);
			keep("status text: " + label(me) + " " + me.statusText);
		} else if (request.equals("setstatus")) {
			int status = number(_c.p, "status");
			if (status != 1 && status != 2 && status != 3 && status != 5) {
				_c.out.writeInt(400);
				return;
			}
			me.status = status;
			_c.out.writeInt(200);
			keep("status: " + label(me) + " " + status);
		} else {
			_c.out.writeInt(400);
		}
	}

	/** The body is UTF "uploadphoto", int user id, int length, the PNG. */
	private synchronized void photo(byte[] _raw, Call _c) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(_raw));
		String tag;
		int id;
		byte[] png;
		try {
			tag = in.readUTF();
			id = in.readInt();
			png = new byte[in.readInt()];
			in.readFully(png);
		} catch (IOException | RuntimeException e) {
			requests.add("photo " + _raw.length + " bytes unreadable");
			_c.out.writeInt(400);
			return;
		}
		requests.add("photo " + tag + " " + id + " " + png.length + " bytes");
		User me = user(id);
		boolean isPng = png.length > 8 && (png[0] & 0xff) == 0x89 && png[1] == 'P' && png[2] == 'N' && png[3] == 'G';
		if (!tag.equals("uploadphoto") || !isPng) {
			_c.out.writeInt(400);
		} else if (me == null) {
			_c.out.writeInt(403);
		} else {
			String path = "/userimg/" + id + "-" + m_nextUpload++ + ".png";
			m_uploads.put(path, png);
			me.image = m_base + path;
			_c.out.writeInt(200);
			keep("photo: " + label(me) + " " + png.length + " bytes at " + me.image);
		}
	}

	private synchronized void gift(Call _c) throws IOException {
		String request = text(_c.p, "request");
		User me = user(number(_c.p, "userid"));
		if (me == null) {
			_c.out.writeInt(403);
		} else if (request.equals("sendgift")) {
			User to = user(number(_c.p, "recipientid"));
			int type = number(_c.p, "gifttype");
			if (to == null || !to.member) {
				_c.out.writeInt(404);
			} else if (to == me) {
				_c.out.writeInt(405);
			} else if (!m_giftNames.containsKey(type)) {
				_c.out.writeInt(400);
			} else {
				gift(me, to, type, m_giftNames.get(type), "");
				_c.out.writeInt(200);
			}
		} else if (request.equals("confirmgift")) {
			int sender = number(_c.p, "senderid");
			int read = 0;
			for (Gift g : m_gifts.values()) {
				if (g.recipient == me.id && g.sender == sender && !g.read) {
					g.read = true;
					read++;
				}
			}
			_c.out.writeInt(200);
			if (read > 0) {
				keep("gifts read: " + label(me) + " from " + sender + " " + read);
			}
			if (m_hearts.remove(sender + ">" + me.id)) {
				keep("lebkuchenherz read: " + label(me) + " from " + label(user(sender)));
			}
		} else {
			_c.out.writeInt(400);
		}
	}

	private void gift(User _from, User _to, int _type, String _text, String _prefix) {
		Gift g = new Gift();
		g.id = m_nextGift++;
		g.type = _type;
		g.sender = _from.id;
		g.recipient = _to.id;
		g.text = _text;
		g.time = System.currentTimeMillis();
		m_gifts.put(g.id, g);
		enqueue(_to.id, new Note(15, g.id));
		keep(_prefix + "gift: " + label(_from) + " -> " + label(_to) + " gift " + g.id + " type " + _type + ": " + _text);
	}

	private synchronized void invitation(Call _c) throws IOException {
		User me = user(number(_c.p, "senderid"));
		if (me == null || !"inviteonefriend".equals(_c.p.get("request"))) {
			_c.out.writeInt(me == null ? 403 : 400);
			return;
		}
		_c.out.writeInt(200);
		keep("invitation: " + label(me) + " invites " + text(_c.p, "recipientName") + "(" + text(_c.p, "recipientid")
				+ ") community " + text(_c.p, "recipientcommunityid"));
	}

	private synchronized void removeFriend(Call _c) throws IOException {
		User me = user(number(_c.p, "id"));
		User friend = user(number(_c.p, "friendid"));
		if (me == null) {
			_c.out.writeInt(403);
		} else if (!"removefriend".equals(_c.p.get("request"))) {
			_c.out.writeInt(400);
		} else if (friend == null || !m_friends.remove(pair(me.id, friend.id))) {
			_c.out.writeInt(404);
		} else {
			_c.out.writeInt(200);
			keep("friend removed: " + label(me) + " removes " + label(friend));
		}
	}

	/** Answers 200 and then 200 when the position was kept. */
	private synchronized void position(Call _c) throws IOException {
		User me = user(number(_c.p, "userid"));
		Double lat;
		Double lon;
		try {
			lat = Double.valueOf(text(_c.p, "latitude"));
			lon = Double.valueOf(text(_c.p, "longitude"));
		} catch (NumberFormatException e) {
			_c.out.writeInt(400);
			return;
		}
		if (me == null || !"newloc".equals(_c.p.get("request"))) {
			_c.out.writeInt(me == null ? 404 : 400);
			return;
		}
		me.lat = lat;
		me.lon = lon;
		_c.out.writeInt(200);
		_c.out.writeInt(200);
		keep("position: " + label(me) + " " + lat + " " + lon);
	}

	private synchronized void adsActive(Call _c) throws IOException {
		if (number(_c.p, "request") != 3) {
			_c.out.writeInt(400);
			return;
		}
		_c.out.writeInt(200);
		_c.out.writeBoolean(m_ads);
	}

	/** The ad that AdsPool reads: a link and an image, both on this server. */
	private void adsPage(HttpExchange _exchange, Map<String, String> _p) throws IOException {
		Ad ad;
		synchronized (this) {
			ad = m_adsByType.get(number(_p, "ads_reg_number"));
			if (ad == null && !m_adsByType.isEmpty()) {
				ad = m_adsByType.values().iterator().next();
			}
		}
		if (ad == null) {
			answer(_exchange, 404, null, new byte[0]);
			return;
		}
		String html = "<a href='" + m_base + "/adclick?type=" + ad.type + "' target='_blank'><img src='" + ad.image + "' alt='"
				+ ad.text + "' border='0'/></a>";
		answer(_exchange, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private void adClick(HttpExchange _exchange, Map<String, String> _p) throws IOException {
		String text = null;
		synchronized (this) {
			Ad ad = m_adsByType.get(number(_p, "type"));
			AdMessage msg = m_adMessages.get(longNumber(_p, "message"));
			if (ad != null) {
				text = ad.text;
				keep("ad click: type " + ad.type);
			} else if (msg != null) {
				text = msg.text;
				keep("ad click: ad message " + msg.id);
			}
		}
		if (text == null) {
			answer(_exchange, 404, null, new byte[0]);
			return;
		}
		String html = "<html><body><h1>" + text + "</h1></body></html>";
		answer(_exchange, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/** The web profile of someone who is no member: a page with the name and the picture. */
	private void webProfile(HttpExchange _exchange, Map<String, String> _p) throws IOException {
		User u;
		synchronized (this) {
			u = user(number(_p, "id"));
		}
		if (u == null || u.web.isEmpty()) {
			answer(_exchange, 404, null, new byte[0]);
			return;
		}
		String html = "<html><body><h1>" + u.name + "</h1><img src='" + u.image + "'/></body></html>";
		answer(_exchange, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	// ---------- /notification ----------

	private void enqueue(int _user, Note _note) {
		Deque<Note> queue = m_queues.get(_user);
		if (queue == null) {
			queue = new ArrayDeque<Note>();
			m_queues.put(_user, queue);
		}
		// a conversation that already waits is written with its newest state anyway
		if (_note.kind == 11) {
			for (Note waiting : queue) {
				if (waiting.kind == 11 && waiting.id == _note.id) {
					return;
				}
			}
		}
		queue.add(_note);
		notifyAll();
	}

	/**
	 * The long poll: held until something arrives for the user, the user logs out, the stand-in
	 * stops or POLL_WAIT ends. With nothing to give it answers the keep-alive (system message 101),
	 * which MsgService reads and polls again.
	 */
	private synchronized void poll(Call _c) throws IOException {
		int user = number(_c.p, "userid");
		Integer round = m_pollRounds.get(user);
		long end = System.currentTimeMillis() + POLL_WAIT;
		while (!m_stopped && (m_queues.get(user) == null || m_queues.get(user).isEmpty())
				&& equal(round, m_pollRounds.get(user)) && System.currentTimeMillis() < end) {
			try {
				wait(Math.max(1L, end - System.currentTimeMillis()));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		Deque<Note> queue = m_queues.get(user);
		Note note = queue == null ? null : queue.poll();
		_c.out.writeInt(200);
		if (note == null) {
			_c.out.writeInt(13);
			_c.out.writeInt(101);
			_c.out.writeInt(0);
			_c.out.writeUTF("NOP");
		} else {
			writeNote(_c.out, note, user);
		}
	}

	private static boolean equal(Integer _a, Integer _b) {
		return _a == null ? _b == null : _a.equals(_b);
	}

	private void writeNote(DataOutputStream _out, Note _note, int _user) throws IOException {
		_out.writeInt(_note.kind);
		switch (_note.kind) {
		case 11:
			writeConversation(_out, m_conversations.get(_note.id), _user);
			break;
		case 14:
			writeAdSummary(_out, m_adMessages.get(_note.id));
			break;
		case 15:
			writeGift(_out, m_gifts.get(_note.id));
			break;
		default:
			_out.writeInt(_note.sub);
			_out.writeInt(_note.sender);
			_out.writeUTF(_note.text);
		}
	}

	/** long id, int partner, UTF name, int community, long last time, boolean image, int unread, UTF last text */
	private void writeConversation(DataOutputStream _out, Conversation _c, int _user) throws IOException {
		User partner = user(_c.partner(_user));
		int unread = 0;
		for (Message m : _c.messages) {
			if (m.sender != _user && !m.read) {
				unread++;
			}
		}
		_out.writeLong(_c.id);
		_out.writeInt(_c.partner(_user));
		_out.writeUTF(partner == null ? "" : partner.name);
		_out.writeInt(0);
		_out.writeLong(_c.time());
		_out.writeBoolean(false);
		_out.writeInt(unread);
		_out.writeUTF(_c.messages.isEmpty() ? "" : _c.messages.get(_c.messages.size() - 1).text);
	}

	/** long id, UTF title, UTF message, UTF icon URL, long time */
	private static void writeAdSummary(DataOutputStream _out, AdMessage _m) throws IOException {
		_out.writeLong(_m.id);
		_out.writeUTF(_m.title);
		_out.writeUTF(_m.text);
		_out.writeUTF(_m.image);
		_out.writeLong(_m.time);
	}

	/** int type, long id, int sender, UTF sender name, int community, UTF text, long time, boolean read */
	private void writeGift(DataOutputStream _out, Gift _g) throws IOException {
		User sender = user(_g.sender);
		_out.writeInt(_g.type);
		_out.writeLong(_g.id);
		_out.writeInt(_g.sender);
		_out.writeUTF(sender == null ? "" : sender.name);
		_out.writeInt(0);
		_out.writeUTF(_g.text);
		_out.writeLong(_g.time);
		_out.writeBoolean(_g.read);
	}

	/** The conversation of two users, a new one if they have none. */
	private Conversation conversation(User _a, User _b) {
		for (Conversation c : m_conversations.values()) {
			if ((c.a == _a.id && c.b == _b.id) || (c.a == _b.id && c.b == _a.id)) {
				return c;
			}
		}
		Conversation c = new Conversation();
		c.id = m_nextConversation++;
		c.a = _a.id;
		c.b = _b.id;
		m_conversations.put(c.id, c);
		return c;
	}

	private Message addMessage(Conversation _c, User _from, String _text) {
		Message m = new Message();
		m.id = m_nextMessage++;
		m.sender = _from.id;
		m.time = System.currentTimeMillis();
		m.text = _text;
		_c.messages.add(m);
		return m;
	}

	private Message message(User _from, User _to, String _text, String _prefix) {
		Conversation c = conversation(_from, _to);
		Message m = addMessage(c, _from, _text);
		enqueue(_to.id, new Note(11, c.id));
		keep(_prefix + "message: " + label(_from) + " -> " + label(_to) + " conversation " + c.id + ": " + _text);
		return m;
	}

	/** A refusal's text, or null when the request was sent. */
	private String friendRequest(User _from, User _to, String _text, String _prefix) {
		if (_to == null || !_to.member || _to.id == _from.id) {
			return "Empfänger unbekannt";
		}
		if (friends(_from, _to)) {
			return "Ihr seid schon befreundet";
		}
		if (m_requests.containsKey(_from.id + ">" + _to.id)) {
			return "Anfrage schon gesendet";
		}
		m_requests.put(_from.id + ">" + _to.id, _text);
		enqueue(_to.id, Note.system(21, _from.id, _text));
		keep(_prefix + "friend request: " + label(_from) + " -> " + label(_to));
		return null;
	}

	private static void fail(DataOutputStream _out, String _reason) throws IOException {
		_out.writeInt(405);
		_out.writeUTF(_reason);
	}

	private synchronized void notification(Call _c) throws IOException {
		int request = number(_c.p, "request");
		User me = user(number(_c.p, "userid"));
		DataOutputStream out = _c.out;
		if (me == null) {
			fail(out, "Benutzer unbekannt");
			return;
		}
		switch (request) {
		case 1: {
			User to = user(number(_c.p, "recipientid"));
			if (to == null || !to.member || to == me) {
				fail(out, "Empfänger unbekannt");
				return;
			}
			Message m = message(me, to, text(_c.p, "messagetext"), "");
			out.writeInt(200);
			out.writeLong(conversation(me, to).id);
			out.writeLong(m.id);
			break;
		}
		case 3: {
			Conversation c = m_conversations.get(longNumber(_c.p, "conversationid"));
			if (c == null || (c.a != me.id && c.b != me.id)) {
				fail(out, "Unterhaltung unbekannt");
				return;
			}
			Message m = message(me, user(c.partner(me.id)), text(_c.p, "messagetext"), "");
			out.writeInt(200);
			out.writeLong(m.id);
			break;
		}
		case 4: {
			Conversation c = m_conversations.get(longNumber(_c.p, "conversationid"));
			if (number(_c.p, "nottype") != 11 || c == null || (c.a != me.id && c.b != me.id)) {
				fail(out, "Unterhaltung unbekannt");
				return;
			}
			// the messages after lastmessageid; they are read from now on
			long after = longNumber(_c.p, "lastmessageid");
			List<Message> messages = new ArrayList<Message>();
			for (Message m : c.messages) {
				if (m.id > after) {
					messages.add(m);
				}
			}
			out.writeInt(200);
			out.writeInt(11);
			out.writeLong(c.id);
			out.writeInt(c.messages.size());
			out.writeInt(messages.size());
			int read = 0;
			for (Message m : messages) {
				out.writeLong(m.id);
				out.writeBoolean(m.sender != me.id);
				out.writeInt(m.sender);
				out.writeInt(0);
				out.writeBoolean(m.read);
				out.writeLong(m.time);
				out.writeUTF(m.text);
				if (m.sender != me.id && !m.read) {
					m.read = true;
					read++;
				}
			}
			if (read > 0) {
				keep("messages read: " + label(me) + " conversation " + c.id + " " + read);
			}
			break;
		}
		case 6:
			systemMessage(me, _c.p, out);
			break;
		case 7:
			history(me, number(_c.p, "historycount"), out);
			break;
		case 11: {
			AdMessage msg = m_adMessages.get(longNumber(_c.p, "admsgid"));
			if (msg == null || msg.recipient != me.id) {
				fail(out, "Nachricht unbekannt");
				return;
			}
			out.writeInt(200);
			out.writeLong(msg.id);
			out.writeUTF(msg.title);
			out.writeUTF(msg.text);
			out.writeUTF(msg.image);
			out.writeLong(msg.time);
			out.writeUTF("Mehr erfahren");
			out.writeUTF(msg.link);
			if (!msg.read) {
				msg.read = true;
				keep("ad message read: " + label(me) + " ad message " + msg.id);
			}
			break;
		}
		case 12: {
			Gift g = m_gifts.get(longNumber(_c.p, "giftmessageid"));
			if (g == null || g.recipient != me.id) {
				fail(out, "Geschenk unbekannt");
				return;
			}
			out.writeInt(200);
			if (!g.read) {
				g.read = true;
				keep("gift read: " + label(me) + " gift " + g.id);
			}
			break;
		}
		default:
			out.writeInt(400);
			out.writeUTF("Unbekannte Anfrage");
		}
	}

	/** 101 keep-alive, 21 friend request, 22 allow, 23 ignore. */
	private void systemMessage(User _me, Map<String, String> _p, DataOutputStream _out) throws IOException {
		User other = user(number(_p, "recipientid"));
		switch (number(_p, "notsysmsgtype")) {
		case 101:
			_out.writeInt(200);
			break;
		case 21:
			String refusal = friendRequest(_me, other, text(_p, "messagetext"), "");
			if (refusal != null) {
				fail(_out, refusal);
			} else {
				_out.writeInt(200);
			}
			break;
		case 22:
		case 23:
			// _me answers the request that other sent
			boolean allow = number(_p, "notsysmsgtype") == 22;
			if (other == null || m_requests.remove(other.id + ">" + _me.id) == null) {
				fail(_out, "Keine Anfrage");
				return;
			}
			if (allow) {
				m_friends.add(pair(_me.id, other.id));
			}
			enqueue(other.id, Note.system(allow ? 22 : 23, _me.id, text(_p, "messagetext")));
			_out.writeInt(200);
			keep((allow ? "friend request allowed: " : "friend request ignored: ") + label(_me) + " answers " + label(other));
			break;
		default:
			fail(_out, "Unbekannte Systemnachricht");
		}
	}

	/** Conversations (11), ad messages (14) and gifts (15), newest first. */
	private void history(final User _me, int _count, DataOutputStream _out) throws IOException {
		List<Object> items = new ArrayList<Object>();
		for (Conversation c : m_conversations.values()) {
			if ((c.a == _me.id || c.b == _me.id) && !c.messages.isEmpty()) {
				items.add(c);
			}
		}
		for (AdMessage m : m_adMessages.values()) {
			if (m.recipient == _me.id) {
				items.add(m);
			}
		}
		for (Gift g : m_gifts.values()) {
			if (g.recipient == _me.id) {
				items.add(g);
			}
		}
		Collections.sort(items, new Comparator<Object>() {
			@Override
			public int compare(Object _a, Object _b) {
				return Long.compare(time(_b), time(_a));
			}

			private long time(Object _o) {
				return _o instanceof Conversation ? ((Conversation) _o).time() : _o instanceof Gift ? ((Gift) _o).time : ((AdMessage) _o).time;
			}
		});
		if (_count >= 0 && items.size() > _count) {
			items = items.subList(0, _count);
		}
		_out.writeInt(200);
		_out.writeInt(items.size());
		for (Object o : items) {
			if (o instanceof Conversation) {
				_out.writeInt(11);
				writeConversation(_out, (Conversation) o, _me.id);
			} else if (o instanceof AdMessage) {
				_out.writeInt(14);
				writeAdSummary(_out, (AdMessage) o);
			} else {
				_out.writeInt(15);
				writeGift(_out, (Gift) o);
			}
		}
	}
}

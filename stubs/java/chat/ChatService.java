/*
 * Stand-in for the instant-messaging service (IM server and SDK) behind the chat screen: it keeps
 * each conversation's messages in memory by peer id (the peer's mobile). A test adds the peer's
 * reply with receive.
 */
package chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatService {

	/** One message: its text and whether this user sent it. */
	public static class Message {
		public final String text;
		public final boolean fromMe;

		public Message(String text, boolean fromMe) {
			this.text = text;
			this.fromMe = fromMe;
		}
	}

	private static final Map<String, List<Message>> conversations = new HashMap<String, List<Message>>();
	private static Runnable listener;

	/** The conversation with a peer, oldest first; the same list grows as messages arrive. */
	public static List<Message> getMessages(String peer) {
		List<Message> messages = conversations.get(peer);
		if (messages == null) {
			messages = new ArrayList<Message>();
			conversations.put(peer, messages);
		}
		return messages;
	}

	/** Runs after every new message; null for none. */
	public static void setListener(Runnable l) {
		listener = l;
	}

	public static void send(String peer, String text) {
		add(peer, new Message(text, true));
	}

	/** The peer's reply arriving. */
	public static void receive(String peer, String text) {
		add(peer, new Message(text, false));
	}

	private static void add(String peer, Message message) {
		getMessages(peer).add(message);
		if (listener != null) {
			listener.run();
		}
	}
}

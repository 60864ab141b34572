package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The backend stand-in's customer service: the shop's (or a mall's) agents with the signed-in member's
 * conversation state, and the IM server the com.dalvomex client talks to. A message kept for an agent is
 * answered from the agent's data: offline, by its offline auto-reply; online, by its welcome message when
 * it opens the conversation (a person answers the rest). Fetching a conversation reads the agent's messages.
 */
class SupportRoutes {

    private final ShopBackend backend;

    SupportRoutes(ShopBackend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("GET", "/api/support/agents", (p, q, b) -> agents(q.get("mallId")));
        backend.route("GET", "/api/im/messages", (p, q, b) -> conversation(q.get("peer"), Long.parseLong(q.get("since"))));
        backend.route("POST", "/api/im/messages", (p, q, b) -> send(b.getAsJsonObject()));
    }

    private static boolean ofMall(JsonObject row, String mallId) {
        return mallId == null ? !row.has("mallId") : mallId.equals(ShopBackend.string(row, "mallId"));
    }

    /** The agents of the mall (or of the shop, without mallId) and its support desk's phone. */
    private JsonObject agents(String mallId) {
        JsonArray agents = new JsonArray();
        for (JsonElement e : backend.collection("supportAgents")) {
            JsonObject agent = e.getAsJsonObject();
            if (!ofMall(agent, mallId)) {
                continue;
            }
            agent = agent.deepCopy();
            boolean unread = false;
            long last = 0;
            for (JsonObject m : messages(agent.get("objectId").getAsString())) {
                unread |= m.get("fromAgent").getAsBoolean() && !m.get("read").getAsBoolean();
                last = Math.max(last, m.get("timestamp").getAsLong());
            }
            agent.addProperty("hasUnreadMessage", unread);
            agent.addProperty("lastMessageTs", last);
            agents.add(agent);
        }
        JsonObject answer = ShopBackend.results(agents);
        for (JsonElement desk : backend.collection("supportDesks")) {
            if (ofMall(desk.getAsJsonObject(), mallId)) {
                answer.add("phone", desk.getAsJsonObject().get("phone"));
            }
        }
        return answer;
    }

    /** The signed-in member's messages with the agent, oldest first; none without a member. */
    private List<JsonObject> messages(String agentId) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : backend.collection("supportMessages")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("agent").getAsString().equals(agentId) && m.get("member").getAsString().equals(backend.member())) {
                mine.add(m);
            }
        }
        return mine;
    }

    /** The conversation's messages after since, as the member sees them; the agent's are read now. */
    private JsonArray conversation(String agentId, long since) throws ShopBackend.HttpError {
        backend.requireMember();
        JsonObject agent = backend.find("supportAgents", "objectId", agentId);
        JsonObject member = backend.find("members", "sessionToken", backend.member());
        JsonArray shown = new JsonArray();
        for (JsonObject m : messages(agentId)) {
            if (m.get("timestamp").getAsLong() <= since) {
                continue;
            }
            boolean fromAgent = m.get("fromAgent").getAsBoolean();
            m.addProperty("read", true);
            JsonObject message = m.deepCopy();
            message.remove("agent");
            message.remove("member");
            message.remove("fromAgent");
            message.remove("read");
            message.addProperty("me", !fromAgent);
            message.add("avatar", (fromAgent ? agent : member).get("icon"));
            shown.add(message);
        }
        return shown;
    }

    private JsonObject send(JsonObject request) throws ShopBackend.HttpError {
        backend.requireMember();
        String agentId = ShopBackend.string(request, "peer");
        JsonObject agent = backend.find("supportAgents", "objectId", agentId);
        String content = ShopBackend.string(request, "content");
        if (content == null || content.trim().isEmpty()) {
            throw new ShopBackend.HttpError(400, 40003, "content is missing");
        }
        boolean opening = messages(agentId).isEmpty();
        JsonObject sent = keep(agentId, false, request.get("type").getAsInt(), content);
        String reply = null;
        if (!agent.get("online").getAsBoolean() && agent.get("offLineAutoReplyMsgEnable").getAsBoolean()) {
            reply = ShopBackend.string(agent, "offLineAutoReplyMsg");
        } else if (agent.get("online").getAsBoolean() && opening && agent.get("welcomeMsgEnable").getAsBoolean()) {
            reply = ShopBackend.string(agent, "welcomeMsg");
        }
        if (reply != null && !reply.isEmpty()) {
            keep(agentId, true, 0, reply);
        }
        return sent;
    }

    /** Stores a message of the conversation, later than every message kept before. */
    private JsonObject keep(String agentId, boolean fromAgent, int type, String content) {
        JsonArray all = backend.collection("supportMessages");
        long timestamp = System.currentTimeMillis();
        for (JsonElement e : all) {
            timestamp = Math.max(timestamp, e.getAsJsonObject().get("timestamp").getAsLong() + 1);
        }
        JsonObject message = new JsonObject();
        message.addProperty("id", "s" + (all.size() + 1));
        message.addProperty("agent", agentId);
        message.addProperty("member", backend.member());
        message.addProperty("fromAgent", fromAgent);
        message.addProperty("type", type);
        message.addProperty("content", content);
        message.addProperty("timestamp", timestamp);
        message.addProperty("read", !fromAgent);
        all.add(message);
        return message;
    }
}

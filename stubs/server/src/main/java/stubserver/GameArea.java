// Stand-in replacement of the app's server, written from the app's calls: game credit (PUBG, Free Fire) by player ID.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * What network/GamePlayerService.kt calls. The games' own servers can't be had: the players that
 * they know are the data file's {@code gamePlayers} ({@code {gameType, playerId, playerName}}), and
 * a credit order is recorded as done. Game credit is a product whose category has the game as its
 * {@code type}; an order is paid like a service and kept among the service requests.
 */
final class GameArea implements StubServer.Area {
    @Override
    public void register(Router r, StubServer s) {
        Store store = s.store;

        r.on("POST", "api/game-player-info", x -> {
            JsonObject player = player(store, x.string("gameType"), x.string("gameId"));
            JsonObject o = Exchange.success();
            o.add("playerName", player.get("playerName"));
            o.add("playerId", player.get("playerId"));
            o.addProperty("isBanned", ServicesArea.flag(player, "isBanned"));
            x.send(200, o);
        });

        r.on("GET", "api/game-products/{gameType}", x -> {
            JsonArray products = new JsonArray();
            for (JsonElement e : store.list("products")) {
                if (x.param("gameType").equals(StoreArea.gameType(e.getAsJsonObject()))) products.add(e);
            }
            JsonObject o = Exchange.success();
            o.add("products", products);
            x.send(200, o);
        });

        r.on("POST", "api/game-product-requests", x -> {
            User u = x.user();
            JsonObject product = store.find("products", "_id", x.string("productId"));
            String gameType = x.string("gameType");
            if (product == null || gameType == null || !gameType.equals(StoreArea.gameType(product))) {
                throw new Exchange.Failure(404, "Product not found");
            }
            JsonObject player = player(store, gameType, x.string("gameId"));
            if (ServicesArea.flag(player, "isBanned")) throw new Exchange.Failure(400, "Player is banned");
            double price = product.get("price").getAsDouble();
            if (u.balance() < price) {
                ServicesArea.refuse(x, "Insufficient balance");
                return;
            }
            double gain = Store.round(price * GainsArea.percent(u, product) / 100);
            s.balances.change(u, "game_credit", product.get("name").getAsString() + " for " + player.get("playerId").getAsString())
                .balance(-price).gain(gain).meta("productId", StoreArea.id(product)).commit();
            JsonArray requirements = new JsonArray();
            for (String[] q : new String[][] {{"Player ID", player.get("playerId").getAsString()},
                {"Player name", player.get("playerName").getAsString()}}) {
                JsonObject answer = new JsonObject();
                answer.addProperty("requirement", q[0]);
                answer.addProperty("answer", q[1]);
                answer.addProperty("_id", store.newId());
                requirements.add(answer);
            }
            JsonObject request = ServicesArea.record(store, u, product, requirements, "completed");
            request.addProperty("totalPrice", price);
            JsonObject o = Exchange.success();
            o.add("requestId", request.get("requestId"));
            o.addProperty("newBalance", u.balance());
            o.addProperty("gain", gain);
            o.addProperty("totalPrice", price);
            o.addProperty("message", "Game credit sent");
            x.send(200, o);
        });
    }

    /** The player of that game with that ID (9 to 11 digits); 400 when there is none. */
    static JsonObject player(Store store, String gameType, String playerId) {
        if (playerId == null || !playerId.matches("\\d{9,11}")) throw new Exchange.Failure(400, "Invalid player ID");
        for (JsonElement e : store.list("gamePlayers")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("gameType").getAsString().equals(gameType) && p.get("playerId").getAsString().equals(playerId)) return p;
        }
        throw new Exchange.Failure(400, "Player not found");
    }
}

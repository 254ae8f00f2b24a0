// Stand-in replacement of the app's server, written from the app's calls: scanned cards imported into a store product, and photo batches.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import jakarta.servlet.http.Part;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * What StoreService.importVouchers, createScan2Batch and getScan2Batch call; an admin's work.
 * An import adds the cards to the data file's {@code vouchers} as stock of a product
 * ({@code status: available}). A photo batch is read for its photos and kept in
 * {@code scan2Batches}; reading the text on them is an OCR engine's work, which this server does
 * not have, so a batch stays {@code queued}, each photo {@code pending}.
 */
final class ScanArea implements StubServer.Area {
    @Override
    public void register(Router r, StubServer s) {
        Store store = s.store;

        // The numbers are lines "voucher,serial"; the serial is empty for a ticket. A number already
        // in stock, or twice in the lines, counts as existing.
        r.on("POST", "api/vouchers/import", x -> {
            admin(x);
            JsonObject product = product(store, x.string("productId"));
            String numbers = x.string("numbers");
            if (numbers == null || numbers.isBlank()) throw new Exchange.Failure(400, "No vouchers to import");
            Set<String> known = new HashSet<>();
            for (JsonElement e : store.list("vouchers")) known.add(e.getAsJsonObject().get("number").getAsString());
            int total = 0, imported = 0, existing = 0, failed = 0;
            JsonArray errors = new JsonArray();
            JsonArray vouchers = new JsonArray();
            for (String line : numbers.split("\n")) {
                if (line.isBlank()) continue;
                total++;
                String[] fields = line.split(",", 2);
                String number = fields[0].trim();
                String serial = fields.length > 1 ? fields[1].trim() : "";
                if (!number.matches("\\d+") || !serial.matches("\\d*")) {
                    failed++;
                    errors.add("Line " + total + ": invalid voucher or serial number: " + line.trim());
                } else if (!known.add(number)) {
                    existing++;
                } else {
                    String now = Store.now();
                    JsonObject v = new JsonObject();
                    v.addProperty("_id", store.newId());
                    v.addProperty("number", number);
                    v.addProperty("serialNumber", serial);
                    v.addProperty("product", product.get("_id").getAsString());
                    v.addProperty("status", "available");
                    v.addProperty("refunded", false);
                    v.addProperty("purchasedByAdmin", false);
                    v.addProperty("isTopup", false);
                    v.addProperty("createdAt", now);
                    v.addProperty("updatedAt", now);
                    store.list("vouchers").add(v);
                    vouchers.add(v);
                    imported++;
                }
            }
            JsonObject stats = new JsonObject();
            stats.addProperty("total", total);
            stats.addProperty("imported", imported);
            stats.addProperty("existing", existing);
            stats.addProperty("failed", failed);
            stats.add("errors", errors);
            JsonObject o = new JsonObject();
            o.addProperty("success", failed == 0);
            o.add("vouchers", vouchers);
            o.add("stats", stats);
            x.send(200, o);
        });

        r.on("POST", "api/scan2/batches", x -> {
            admin(x);
            JsonObject product = product(store, text(x.part("productId")));
            String engine = text(x.part("engine"));
            Part file = x.part("file");
            if (file == null) throw new Exchange.Failure(400, "No file");
            JsonArray results = new JsonArray();
            try (ZipInputStream zip = new ZipInputStream(file.getInputStream())) {
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    String name = entry.getName().toLowerCase(Locale.ROOT);
                    if (entry.isDirectory() || !(name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) continue;
                    JsonObject result = new JsonObject();
                    result.addProperty("file", entry.getName());
                    result.addProperty("status", "pending");
                    results.add(result);
                }
            } catch (java.util.zip.ZipException e) {
                throw new Exchange.Failure(400, "The file is not a ZIP archive");
            }
            if (results.isEmpty()) throw new Exchange.Failure(400, "No images in the ZIP");
            JsonObject batch = new JsonObject();
            batch.addProperty("_id", store.newId());
            batch.addProperty("status", "queued");
            batch.addProperty("engine", engine);
            batch.addProperty("product", product.get("_id").getAsString());
            batch.addProperty("createdBy", x.user().userId);
            batch.addProperty("total", results.size());
            batch.addProperty("imported", 0);
            batch.addProperty("existing", 0);
            batch.addProperty("failed", 0);
            batch.add("errors", new JsonArray());
            batch.add("results", results);
            store.list("scan2Batches").add(batch);
            JsonObject o = Exchange.success();
            o.add("batchId", batch.get("_id"));
            o.add("status", batch.get("status"));
            o.add("total", batch.get("total"));
            x.send(201, o);
        });

        r.on("GET", "api/scan2/batches/{batchId}", x -> {
            admin(x);
            JsonObject batch = store.find("scan2Batches", "_id", x.param("batchId"));
            if (batch == null) throw new Exchange.Failure(404, "Batch not found");
            JsonObject o = Exchange.success();
            o.add("batch", batch);
            x.send(200, o);
        });
    }

    private static void admin(Exchange x) {
        if (!x.user().isAdmin()) throw new Exchange.Failure(403, "Admin only");
    }

    private static JsonObject product(Store store, String productId) {
        JsonObject product = productId == null ? null : store.find("products", "_id", productId);
        if (product == null) throw new Exchange.Failure(404, "Product not found");
        return product;
    }

    private static String text(Part part) throws java.io.IOException {
        if (part == null) return null;
        try (InputStream in = part.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).trim();
        }
    }
}

// Stand-in for the coach-ticket servers the app calls: part of the replacement server, computed from stubs/data.
package com.evdafen.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Part of the replacement server: the coach-ticket servers (version check, login and customer,
 * rewards join, schedules, fees, card tokenizer, purchase, a member's trips), computed from the requests and the data files
 * stubs/data/coach-settings.json, coach-customers.json and coach-timetable.json. Each started server
 * keeps its own accounts, sessions, rewards members and sold seats.
 */
public final class CoachServices {
    /** The settings file, read once; tests may change a value (for example "maintenance"). */
    public static final JsonObject SETTINGS = read("coach-settings.json");

    private static final Gson GSON = new Gson();
    private static final ZoneId ZONE = ZoneId.of("America/Chicago");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");
    private static final DateTimeFormatter EXPIRES = DateTimeFormatter.ofPattern("EEE, dd-MMM-yyyy HH:mm:ss", Locale.US);
    private static final int FARE = 0, DISCOUNT = 1, TRANSACTION_FEE = 2, BOOKING_FEE = 3, FACILITY_FEE_ORIGIN = 5,
            FACILITY_FEE_DESTINATION = 6, SUBTOTAL = 8, TAX = 9, TOTAL = 10;

    private final JsonArray routes = read("coach-timetable.json").getAsJsonArray("routes");
    private final JsonArray accounts = read("coach-customers.json").getAsJsonArray("customers");
    /** The app's station list, for the names of the stations a member's trips run between. */
    private final JsonArray stations = read("../../src/main/assets/stations.json").getAsJsonArray("stations");
    /** The tickets each member bought here, by user name: the transaction, the departure and its answered item. */
    private final Map<String, List<Bought>> bought = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    /** Rewards members enrolled through the join call, in the order they joined. */
    private final List<JsonObject> members = new ArrayList<>();
    /** Seats and wheelchair places sold, by schedule id and date. */
    private final Map<String, int[]> sold = new HashMap<>();
    private int lastTransaction = 100000, lastDetail = 500000;

    private record Session(JsonObject account, Instant expires) {}

    private record Bought(int transaction, Run run, JsonObject item) {}

    private record Run(int id, int from, int to, ZonedDateTime departs, JsonObject route) {
        double fare() { return route.get("fare").getAsDouble(); }
        boolean departed() { return departs.toInstant().isBefore(Instant.now()); }
    }

    /** A refusal answered with an HTTP status and no body. */
    private static final class Refused extends RuntimeException {
        final int status;
        Refused(int status) { super(null, null, false, false); this.status = status; }
    }

    private interface Answer { Object of(HttpExchange exchange) throws IOException; }

    static void register(HttpServer server) {
        CoachServices services = new CoachServices();
        server.createContext("/versioncheck", json(services::versionCheck));
        server.createContext("/services/login", json(services::login));
        server.createContext("/services/rewards/join", json(services::join));
        server.createContext("/services/customer", json(exchange -> services.session(exchange, true).account.get("customer")));
        server.createContext("/services/schedules", json(services::schedules));
        server.createContext("/services/fees", json(exchange -> {
            JsonObject request = body(exchange);
            return services.amounts(request.getAsJsonArray("Items"), request.get("RewardCredits").getAsInt(), true);
        }));
        server.createContext("/tokenize", json(CoachServices::tokenize));
        server.createContext("/services/purchase", json(services::purchase));
        server.createContext("/services/trips", json(services::trips));
    }

    /** Valid, Invalid (below the minimum version) or Maintenance (while the flag is on). */
    private Object versionCheck(HttpExchange exchange) throws IOException {
        String version = body(exchange).getAsJsonObject("message").get("versionNumber").getAsString();
        String status = SETTINGS.get("maintenance").getAsBoolean() ? "Maintenance"
                : compareVersions(version, SETTINGS.get("minimumVersion").getAsString()) < 0 ? "Invalid" : "Valid";
        return object("message", object("status", status));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    /** The customer, a new token and its expiry; 403 for an unknown user or a wrong password. */
    private Object login(HttpExchange exchange) {
        Map<String, String> query = query(exchange);
        for (JsonElement element : accounts) {
            JsonObject account = element.getAsJsonObject();
            if (account.get("username").getAsString().equalsIgnoreCase(query.get("username"))
                    && account.get("password").getAsString().equals(query.get("password"))) {
                String token = UUID.randomUUID().toString();
                Instant expires = Instant.now().plus(Duration.ofHours(SETTINGS.get("tokenHours").getAsLong()));
                sessions.put(token, new Session(account, expires));
                return object("Customer", account.get("customer"), "UserToken", token,
                        "UserTokenExpiration", EXPIRES.format(expires.atZone(ZoneOffset.UTC)));
            }
        }
        throw new Refused(403);
    }

    /** The session of the "AuthToken" header; none without the header unless required; 403 for a bad or expired token. */
    private Session session(HttpExchange exchange, boolean required) {
        String token = exchange.getRequestHeaders().getFirst("AuthToken");
        if (token == null && !required) return null;
        Session session = token == null ? null : sessions.get(token);
        if (session == null || session.expires.isBefore(Instant.now())) throw new Refused(403);
        return session;
    }

    /** Enrols the join form's customer: its details with a new rewards number; 400 when a field the form requires is blank. */
    private Object join(HttpExchange exchange) {
        JsonObject member = body(exchange);
        for (String field : List.of("firstName", "lastName", "address1", "city", "state", "zipCode", "dateOfBirth", "phone")) {
            if (!member.has(field) || member.get(field).getAsString().isBlank()) throw new Refused(400);
        }
        member.addProperty("rewardsNumber", String.valueOf(7000001 + members.size()));
        members.add(member);
        return member;
    }

    private Object schedules(HttpExchange exchange) {
        Map<String, String> query = query(exchange);
        int passengers = Integer.parseInt(query.get("passengers")), wheelchairs = Integer.parseInt(query.get("wheelchairs"));
        JsonArray schedules = new JsonArray();
        for (Run run : runs(Integer.parseInt(query.get("originId")), Integer.parseInt(query.get("destinationId")),
                LocalDate.parse(query.get("date"), DAY))) {
            JsonObject schedule = schedule(run, passengers);
            // fewer wheelchair places left than the party needs: no seats for this party
            if (schedule.get("AvailableWheelchair").getAsInt() < wheelchairs) schedule.addProperty("Available", 0);
            schedules.add(schedule);
        }
        return schedules;
    }

    /** The departures from one station to another on a date; schedule ids are 1RDK (route, direction, departure). */
    private List<Run> runs(int from, int to, LocalDate date) {
        List<Run> runs = new ArrayList<>();
        for (int r = 0; r < routes.size(); r++) {
            JsonObject route = routes.get(r).getAsJsonObject();
            int a = route.getAsJsonArray("between").get(0).getAsInt(), b = route.getAsJsonArray("between").get(1).getAsInt();
            int direction = a == from && b == to ? 0 : b == from && a == to ? 1 : -1;
            JsonArray departures = route.getAsJsonArray("departures");
            for (int k = 0; direction >= 0 && k < departures.size(); k++) {
                ZonedDateTime departs = ZonedDateTime.of(date, LocalTime.parse(departures.get(k).getAsString()), ZONE);
                runs.add(new Run(1000 + 100 * (r + 1) + 10 * direction + k, from, to, departs, route));
            }
        }
        return runs;
    }

    private int[] sold(Run run) {
        return sold.computeIfAbsent(run.id + "/" + run.departs.toLocalDate(), key -> new int[2]);
    }

    private JsonObject schedule(Run run, int passengers) {
        int[] taken = sold(run);
        int minutes = run.route.get("minutes").getAsInt();
        ZonedDateTime arrives = run.departs.plusMinutes(minutes);
        Double[] fares = new Double[passengers];
        Arrays.fill(fares, run.fare());
        boolean walkup = !run.departed() && run.departs.toInstant()
                .isBefore(Instant.now().plus(Duration.ofMinutes(SETTINGS.get("walkupMinutes").getAsLong())));
        JsonObject segment = object("OriginId", run.from, "DestinationId", run.to,
                "DepartureDate", wcf(run.departs), "ArrivalDate", wcf(arrives));
        return object("__type", "Schedule:#Coach.Services", "ScheduleId", run.id, "ScheduleNBR", run.id,
                "DepartureDate", wcf(run.departs), "ArrivalDate", wcf(arrives),
                "Available", run.route.get("seats").getAsInt() - taken[0],
                "AvailableWheelchair", run.route.get("wheelchairSeats").getAsInt() - taken[1],
                "BoardingGroup", boardingGroup(taken[0]), "Fare", run.fare() * passengers, "Cancelled", false,
                "StartDate", wcf(run.departs.toLocalDate().atStartOfDay(ZONE)), "IsWalkup", walkup,
                "WalkupFare", run.fare() * passengers, "Fares", fares, "IsDeparted", run.departed(),
                "DurationString", String.format("%d:%02d", minutes / 60, minutes % 60), "Segments", List.of(segment));
    }

    /** WCF JSON date: "/Date(millis-0600)/". */
    private static String wcf(ZonedDateTime time) {
        return "/Date(" + time.toInstant().toEpochMilli() + time.getOffset().getId().replace(":", "") + ")/";
    }

    private static String boardingGroup(int seatsTaken) {
        return String.format("G%02d", seatsTaken / SETTINGS.get("boardingGroupSize").getAsInt() + 1);
    }

    /**
     * Fare, discount (the highest fares, one per reward credit), fees, subtotal, tax and total of
     * the items' passengers: {"Items":[{"ItemType","Value"}],"Total"}.
     */
    private JsonObject amounts(JsonArray items, int rewardCredits, boolean transactionFee) {
        List<Double> fares = new ArrayList<>();
        double facilityOrigin = 0, facilityDestination = 0;
        JsonObject facilityFees = SETTINGS.getAsJsonObject("facilityFees");
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            JsonArray passengers = item.getAsJsonArray("Passengers");
            for (JsonElement passenger : passengers) {
                JsonElement fare = passenger.getAsJsonObject().get("Fare");
                fares.add(fare != null ? fare.getAsDouble() : item.get("Total").getAsDouble() / passengers.size());
                JsonElement origin = facilityFees.get(item.get("OriginId").getAsString());
                JsonElement destination = facilityFees.get(item.get("DestinationId").getAsString());
                facilityOrigin += origin == null ? 0 : origin.getAsDouble();
                facilityDestination += destination == null ? 0 : destination.getAsDouble();
            }
        }
        fares.sort(Collections.reverseOrder());
        double fare = 0, discount = 0;
        for (int i = 0; i < fares.size(); i++) {
            fare += fares.get(i);
            discount += i < rewardCredits ? fares.get(i) : 0;
        }
        double[][] values = {{FARE, fare}, {DISCOUNT, discount},
                {TRANSACTION_FEE, transactionFee ? SETTINGS.get("transactionFee").getAsDouble() : 0},
                {BOOKING_FEE, fares.size() * SETTINGS.get("bookingFee").getAsDouble()},
                {FACILITY_FEE_ORIGIN, facilityOrigin}, {FACILITY_FEE_DESTINATION, facilityDestination}};
        double subtotal = 0;
        JsonArray answer = new JsonArray();
        for (double[] value : values) {
            subtotal += value[0] == DISCOUNT ? -value[1] : value[1];
            answer.add(object("ItemType", (int) value[0], "Value", cents(value[1])));
        }
        double tax = cents(subtotal * SETTINGS.get("taxRate").getAsDouble());
        answer.add(object("ItemType", SUBTOTAL, "Value", cents(subtotal)));
        answer.add(object("ItemType", TAX, "Value", tax));
        answer.add(object("ItemType", TOTAL, "Value", cents(subtotal + tax)));
        return object("Items", answer, "Total", cents(subtotal + tax));
    }

    private static double cents(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** A billing service: this stand-in takes no card, so every card is declined (unpaid). */
    private static Object tokenize(HttpExchange exchange) throws IOException {
        String operation = body(exchange).getAsJsonObject("paymentGatewayInformation").get("apiOperation").getAsString();
        return object("responseData", object("transaction",
                object("transactionOperationResult", "TOKENIZE".equals(operation) ? "DECLINED" : "INVALID_OPERATION")));
    }

    /**
     * Checks each item against the timetable (schedule, price, wheelchair places, seats) and the
     * card token, then takes the seats and answers the tickets; a member's trips and rewards follow.
     */
    private Object purchase(HttpExchange exchange) throws IOException {
        Session buyer = session(exchange, false);
        JsonObject request = body(exchange).getAsJsonObject("request");
        JsonArray items = request.getAsJsonArray("Items");
        List<Run> runs = new ArrayList<>();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            LocalDateTime travel = LocalDateTime.parse(item.get("DateOfTravel").getAsString());
            Run run = runs(item.get("OriginId").getAsInt(), item.get("DestinationId").getAsInt(), travel.toLocalDate()).stream()
                    .filter(r -> r.id == item.get("ScheduleId").getAsInt() && r.departs.toLocalDateTime().equals(travel))
                    .findFirst().orElse(null);
            int count = item.get("Count").getAsInt();
            boolean priceChanged = run != null && Math.abs(run.fare() * count - item.get("Total").getAsDouble()) > 0.005;
            for (JsonElement passenger : item.getAsJsonArray("Passengers")) {
                JsonElement fare = passenger.getAsJsonObject().get("Fare");
                priceChanged |= run != null && fare != null && Math.abs(fare.getAsDouble() - run.fare()) > 0.005;
            }
            if (run == null || run.departed()) return error("ScheduleNotFound", "This departure is no longer offered.");
            if (priceChanged) return error("PriceChanged", "The price of this trip has changed.");
            int[] taken = sold(run);
            if (taken[1] + item.get("CountWheelchair").getAsInt() > run.route.get("wheelchairSeats").getAsInt())
                return error("NoWheelchairAvailable", "No wheelchair place is left on this departure.");
            if (taken[0] + count > run.route.get("seats").getAsInt())
                return error("SoldOut", "Not enough seats are left on this departure.");
            runs.add(run);
        }
        JsonObject card = request.getAsJsonObject("CreditCardInformation");
        if (card == null || !card.has("CardToken")) return error("PaymentError", "The card was not accepted.");

        int transaction = ++lastTransaction;
        JsonArray answerItems = new JsonArray(), detailIds = new JsonArray();
        for (int i = 0; i < runs.size(); i++) {
            Run run = runs.get(i);
            JsonObject item = items.get(i).getAsJsonObject();
            int[] taken = sold(run);
            JsonObject schedule = schedule(run, item.get("Count").getAsInt());
            JsonArray passengers = new JsonArray();
            for (JsonElement element : item.getAsJsonArray("Passengers")) {
                JsonObject passenger = element.getAsJsonObject();
                String group = boardingGroup(taken[0]++);
                String code = String.format("%s-%04d-%d-%02d", group, run.id, transaction, taken[0]);
                detailIds.add(++lastDetail);
                passengers.add(object("FirstName", passenger.get("FirstName"), "LastName", passenger.get("LastName"),
                        "Fare", run.fare(), "SpecialNeeds", passenger.get("SpecialNeeds"), "ReservationCode", code,
                        "Barcode", barcode(code), "BoardingGroup", group, "TransactionDetailId", lastDetail));
            }
            taken[1] += item.get("CountWheelchair").getAsInt();
            answerItems.add(object("Schedule", schedule, "Fare", run.fare() * passengers.size(), "Passengers", passengers));
            if (buyer != null) bought.computeIfAbsent(buyer.account.get("username").getAsString(), user -> new ArrayList<>())
                    .add(new Bought(transaction, run, answerItems.get(i).getAsJsonObject()));
        }
        JsonObject customer = buyer == null ? null : buyer.account.getAsJsonObject("customer");
        int credits = customer == null ? 0 : Math.min(request.get("RewardCredits").getAsInt(), customer.get("TripsEarned").getAsInt());
        if (customer != null) {
            customer.getAsJsonArray("FutureTripRecords").add(object("TransactionRecordId", transaction, "TransactionDetailIds", detailIds));
            int perTrip = SETTINGS.get("pointsPerFreeTrip").getAsInt();
            int points = customer.get("PointsEarned").getAsInt() + detailIds.size();
            customer.addProperty("TripsEarned", customer.get("TripsEarned").getAsInt() - credits + points / perTrip);
            customer.addProperty("PointsEarned", points % perTrip);
            customer.addProperty("PointsNextReward", perTrip - points % perTrip);
        }
        boolean transactionFee = !request.has("ApplyTransactionFee") || request.get("ApplyTransactionFee").getAsBoolean();
        return object("__type", "PurchaseResponse:#Coach.Services", "TransactionID", transaction,
                "Total", amounts(items, credits, transactionFee), "Items", answerItems, "Errors", new JsonArray());
    }

    /**
     * The member's trips still to depart, of the purchases made here whose transactions the query's
     * "transactionIds" lists: {"Trips":[Trip]}; 403 without a valid token.
     */
    private Object trips(HttpExchange exchange) {
        List<String> records = Arrays.asList(query(exchange).getOrDefault("transactionIds", "").split(","));
        JsonArray trips = new JsonArray();
        for (Bought trip : bought.getOrDefault(session(exchange, true).account.get("username").getAsString(), List.of())) {
            if (trip.run.departed() || !records.contains(String.valueOf(trip.transaction))) continue;
            JsonArray passengers = new JsonArray();
            for (JsonElement element : trip.item.getAsJsonArray("Passengers")) {
                JsonObject passenger = element.getAsJsonObject();
                passengers.add(object("FirstName", passenger.get("FirstName"), "LastName", passenger.get("LastName"),
                        "ConfirmationNumber", passenger.get("ReservationCode"), "BoardingGroup", passenger.get("BoardingGroup"),
                        "TransactionDetailId", passenger.get("TransactionDetailId"), "BarCode", passenger.get("Barcode")));
            }
            JsonObject schedule = trip.item.getAsJsonObject("Schedule"), from = station(trip.run.from), to = station(trip.run.to);
            trips.add(object("DateOfTravel", schedule.get("DepartureDate"), "DateOfArrival", schedule.get("ArrivalDate"),
                    "OriginId", trip.run.from, "OriginName", from.get("name"), "OriginCity", from.get("city"),
                    "OriginState", from.get("state"), "DestinationId", trip.run.to, "DesinationName", to.get("name"),
                    "DestinationCity", to.get("city"), "DestinationState", to.get("state"), "Passengers", passengers));
        }
        return object("Trips", trips);
    }

    private JsonObject station(int id) {
        return stations.asList().stream().map(JsonElement::getAsJsonObject).filter(s -> s.get("id").getAsInt() == id)
                .findFirst().orElseThrow();
    }

    private static JsonObject error(String code, String message) {
        return object("Errors", List.of(object("ErrorCode", code, "ErrorMessage", message)));
    }

    /** A Base64 PNG of black and white bars, eight per character of the code. */
    private static String barcode(String code) throws IOException {
        StringBuilder bits = new StringBuilder("0000");
        for (char c : code.toCharArray()) {
            bits.append(String.format("%8s", Integer.toBinaryString(c)).replace(' ', '0')).append('0');
        }
        BufferedImage image = new BufferedImage(bits.length() * 2 + 8, 60, BufferedImage.TYPE_BYTE_BINARY);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, x / 2 < bits.length() && bits.charAt(x / 2) == '1' ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    private static JsonObject object(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return object;
    }

    private static JsonObject read(String name) {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/data", name))) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read stubs/data/" + name, e);
        }
    }

    private static JsonObject body(HttpExchange exchange) {
        return JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The query's parameters (the video services' too); values are taken up to the next '&', so an unencoded URL value passes. */
    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    /** Answers the handler's result as JSON; a refusal as its status; a request it cannot read as 400. */
    private static HttpHandler json(Answer answer) {
        return exchange -> {
            int status = 200;
            String body;
            try {
                body = GSON.toJson(answer.of(exchange));
            } catch (Refused refused) {
                status = refused.status;
                body = "";
            } catch (RuntimeException e) {
                System.err.println("replacement server: bad request to " + exchange.getRequestURI() + ": " + e);
                status = 400;
                body = "";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        };
    }
}

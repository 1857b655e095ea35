package com.sr.toros.stubs.backend;

/**
 * Stand-in for the backend's database: the seed data that BackendServer computes its answers from
 * (accounts, countries, languages, plans, the live channel's daily grid, the VOD, series and event
 * catalogues). The seed holds no promo code and no subscription; tests create those through
 * BackendServer's own calls.
 */
final class Seed {

    private Seed() {
    }

    /** email, password, firstName, lastName, postCode, country, language. */
    static final String[][] ACCOUNTS = {
            {"ana.garcia@example.com", "toros123", "Ana", "Garcia", "41001", "Spain", "English"},
            {"louis.martin@example.com", "toros456", "Louis", "Martin", "75001", "France", "French"},
    };

    /** countryName, currency (ISO-4217), gateway currency code; no currency: no plans sold there. */
    static final String[][] COUNTRIES = {
            {"Spain", "EUR", "978"}, {"France", "EUR", "978"}, {"United Kingdom", "GBP", "826"},
            {"Germany", null, null}, {"Italy", null, null}, {"Portugal", null, null},
    };

    /** languageKay, language. */
    static final String[][] LANGUAGES = {{"en", "English"}, {"fr", "French"}, {"es", "Spanish"}};

    /** deviceType, platformId. */
    static final String[][] PLATFORMS = {{"android_mobile_v1", "2"}};

    /** id (priceId), packageId, period, periodValue, EUR price, GBP price. */
    static final String[][] PLANS = {
            {"1", "1", "month", "1", "9.99", "8.99"},
            {"2", "1", "month", "6", "49.99", "44.99"},
            {"3", "2", "year", "1", "89.99", "79.99"},
    };

    /** Plan description per languageKay: format, then the words for month, months, year, years. */
    static final String[][] PLAN_TEXT = {
            {"en", "<p><b>%s</b> of live TV, catch-up, films, series and events.</p>", "month", "months", "year", "years"},
            {"fr", "<p><b>%s</b> de TV en direct, replay, films, s\u00e9ries et \u00e9v\u00e9nements.</p>", "mois", "mois", "an", "ans"},
            {"es", "<p><b>%s</b> de TV en directo, a la carta, pel\u00edculas, series y eventos.</p>", "mes", "meses", "a\u00f1o", "a\u00f1os"},
    };

    /** The live channel: channelKey, channelName. */
    static final String[] CHANNEL = {"TOROS1", "Toros TV"};

    /** The channel's daily grid, in the viewer's time zone: start time, title, description. */
    static final String[][] GRID = {
            {"00:00", "Late Movie", "A classic film from the Toros archive."},
            {"02:00", "Night Replay", "The best of the day, replayed through the night."},
            {"06:00", "Morning News", "National and international news."},
            {"07:00", "Wake Up Toros", "Music, weather and guests to start the day."},
            {"09:00", "Cooking with Carmen", "Carmen cooks a regional recipe step by step."},
            {"10:00", "Travel Spain", "Villages, coasts and cities off the usual routes."},
            {"11:00", "Documentary Hour", "Nature and history documentaries."},
            {"12:00", "Midday News", "The news at noon."},
            {"13:00", "Bullfighting Classics", "Great afternoons of past seasons."},
            {"15:00", "Afternoon Series", "Two episodes of the afternoon drama."},
            {"16:30", "Kids Corner", "Cartoons and games for children."},
            {"18:00", "Football Tonight", "Live football with analysis."},
            {"20:00", "Evening News", "The day's news in depth."},
            {"21:00", "Prime Movie", "The movie of the night."},
            {"23:00", "Flamenco Nights", "Flamenco live from the tablaos."},
    };

    /** Words the VOD and series titles are made of. */
    static final String[] VOD_ADJ = {"Silent", "Golden", "Hidden", "Broken", "Last", "Crimson", "Distant", "Wild"};
    static final String[] VOD_NOUN = {"River", "Arena", "Garden", "Road", "Summer", "Bridge", "Island", "Promise"};
    static final String[] SERIES_ADJ = {"Dark", "Endless", "Secret", "Royal", "Lost", "Northern"};
    static final String[] SERIES_NOUN = {"Streets", "Tides", "Kingdom", "Letters", "Valley", "Station", "Harbour"};
    static final String[] PEOPLE = {"Lucia Moreno", "Javier Ruiz", "Elena Torres", "Pablo Navarro", "Marta Gil", "Diego Romero"};
    static final String[] AGES = {"No restriction", "7", "13", "16", "18"};

    /** VOD categories: id, name, number of videos. */
    static final String[][] VOD_CATEGORIES = {{"1", "Films", "24"}, {"2", "Documentaries", "12"}, {"3", "Kids", "6"}};

    /** Series categories: id, name, number of series. */
    static final String[][] SERIES_CATEGORIES = {{"1", "Drama", "23"}, {"2", "Comedy", "11"}, {"3", "Documentary series", "4"}};

    /**
     * Events: id, series, title, location, timezone, start in minutes from the current hour,
     * duration in minutes.
     */
    static final String[][] EVENTS = {
            {"1", "Feria de Sevilla", "Opening Night", "Seville, Spain", "Europe/Madrid", "-4320", "120"},
            {"2", "Feria de Sevilla", "Grand Corrida", "Seville, Spain", "Europe/Madrid", "-30", "150"},
            {"3", "Feria de Sevilla", "Closing Gala", "Seville, Spain", "Europe/Madrid", "2880", "120"},
            {"4", "Flamenco Festival", "Young Dancers", "Jerez, Spain", "Europe/Madrid", "-10080", "90"},
            {"5", "Flamenco Festival", "Guitar Masters", "London, United Kingdom", "Europe/London", "1440", "90"},
            {"6", "Flamenco Festival", "Gala Finale", "Paris, France", "Europe/Paris", "10080", "120"},
            {"7", "Toros Cup", "Round 1", "Madrid, Spain", "Europe/Madrid", "4320", "105"},
            {"8", "Toros Cup", "Round 2", "Valencia, Spain", "Europe/Madrid", "14400", "105"},
            {"9", "Toros Cup", "Round 3", "Bilbao, Spain", "Europe/Madrid", "24480", "105"},
            {"10", "Toros Cup", "Round 4", "Malaga, Spain", "Europe/Madrid", "34560", "105"},
            {"11", "Toros Cup", "Round 5", "Nimes, France", "Europe/Paris", "44640", "105"},
            {"12", "Toros Cup", "Round 6", "Lisbon, Portugal", "Europe/Lisbon", "54720", "105"},
            {"13", "Toros Cup", "Semi-final", "Zaragoza, Spain", "Europe/Madrid", "64800", "120"},
            {"14", "Toros Cup", "Final", "Madrid, Spain", "Europe/Madrid", "74880", "120"},
    };
}

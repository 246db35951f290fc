// Stand-in for the app's backend server: the shape of data.json, what the server starts with.
package backend;

import java.util.List;
import java.util.Map;

class Data {
    /** Per platform name ("android"): the current version and its download address. */
    Map<String, Version> version;
    List<Vehicle> vehicles;
    List<Package> packages;
    /** Services that can be bought on demand (bs, tw) and regular-service add-ons (rs). */
    List<Service> services;
    /** Terms lines per "service_type/order_type", e.g. "bs/sub". */
    Map<String, List<String>> service_info;
    List<Tax> taxes;
    /** Night prices apply from night_from o'clock until night_to o'clock. */
    int night_from;
    int night_to;

    static class Version {
        String version;
        String url;
    }

    static class Vehicle {
        String type;
        String sub_type;
        String make;
        String model;
        int price_general_service;
        int price_general_checkup;
    }

    static class Package {
        String _id;
        String package_name;
        int package_amount;
        int duration_months;
        String vehicle_type;
        List<String> vehicle_sub_types;
        String package_description;
        /** breakdown, regular_service, towing: {service_id, service_name, count (-1 unlimited)}. */
        Map<String, List<Included>> services_provided;
    }

    static class Included {
        String service_id;
        String service_name;
        int count;
    }

    static class Service {
        String service_id;
        String service_type;
        String vehicle_type;
        String service_description;
        String service_brief;
        int price_day;
        int price_night;
    }

    static class Tax {
        String tax_name;
        double rate;
    }
}

package us.ixbebex.selmenex.shared.aws.enums;

public enum MobileJusticeDomain {

    US_QUADRANT2_MOBILEJUSTICE_NOTIFICATIONS,
    US_QUADRANT2_MOBILEJUSTICE_LISTEN,
    US_QUADRANT2_MOBILEJUSTICE_LOGIN,
    US_QUADRANT2_MOBILEJUSTICE_INCIDENTS;

    @Override
    public String toString() {
        // The constant name becomes a dotted lowercase name, e.g. US_QUADRANT2_MOBILEJUSTICE_LOGIN
        // gives "us.ixbebex.mobilejustice.login".
        return formatPropertyName(super.toString());
    }

    public static String formatPropertyName(String property) {
        return property.toLowerCase().replace("_", ".");
    }

}

/*
 * Holds one ad together with the advertising ID and country code that its events send. Every field
 * except active is set once in the constructor and only read afterwards. active starts true, and
 * only setActive changes it. Empty strings are passed through as they are, so callers can build an
 * ad before the ID or country is known.
 */
package object;

/**
 * AdObject class, one ad of the backend: the advertised application and the data its events report.
 */
public class AdObject
{
    private String title;
    private String developerId;
    private String packageName;
    private String imageUrl;
    private String description;
    private String advertisingId;
    private String countryCode;
    private boolean active = true;

    public AdObject(String title, String developerId, String packageName, String imageUrl, String description, String advertisingId, String countryCode)
    {
        this.title = title;
        this.developerId = developerId;
        this.packageName = packageName;
        this.imageUrl = imageUrl;
        this.description = description;
        this.advertisingId = advertisingId;
        this.countryCode = countryCode;
    }

    public String getTitle() { return title; }

    public String getDeveloperId() { return developerId; }

    public String getPackageName() { return packageName; }

    public String getImageUrl() { return imageUrl; }

    public String getDescription() { return description; }

    public String getAdvertisingId() { return advertisingId; }

    public String getCountryCode() { return countryCode; }

    public boolean isActive() { return active; }

    public void setActive(boolean active) { this.active = active; }
}

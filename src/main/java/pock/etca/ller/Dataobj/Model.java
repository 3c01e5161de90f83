/*
 * Holds an app's name, link, logo address and package name. MoreAppAdapter reads the name and
 * logo, and in PocketTest a tap on a cell opens its link.
 */
package pock.etca.ller.Dataobj;

/**
 * One app of application_list.php.
 */
public class Model {

    private String name, link, logo, packageName;

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getLink() { return link; }

    public void setLink(String link) { this.link = link; }

    public String getLogo() { return logo; }

    public void setLogo(String logo) { this.logo = logo; }

    public void setPackageName(String packageName) { this.packageName = packageName; }
}

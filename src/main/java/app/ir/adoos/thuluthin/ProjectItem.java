/*
 * A serializable value object for one project, holding only its name. ProjectListAdapter displays
 * this name.
 */
package app.ir.adoos.thuluthin;

import java.io.Serializable;

public class ProjectItem implements Serializable {
    String name;

    public ProjectItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

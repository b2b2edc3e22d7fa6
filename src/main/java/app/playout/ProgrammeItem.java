/*
 * A programme entry in a schedule: parses the shared schedule fields, then sets title from the
 * element's name attribute.
 */
package app.playout;

import org.w3c.dom.Element;

public final class ProgrammeItem extends ScheduleItem {
    public ProgrammeItem() {
        super(0);
    }

    @Override
    public final void parse(Element e) {
        super.parse(e);
        title = e.getAttribute("name");     // Reuse existing member
        e.getAttribute("description");
        e.getAttribute("imageUrl");
        e.getAttribute("presenter");
    }

}

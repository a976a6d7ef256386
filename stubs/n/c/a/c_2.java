// Stand-in for PrettyTime under its shrunk name: a real PrettyTime; l(...) is removeUnit, d(...) format.
package n.c.a;

import org.ocpsoft.prettytime.PrettyTime;
import org.ocpsoft.prettytime.TimeFormat;
import org.ocpsoft.prettytime.TimeUnit;

import java.util.Date;
import java.util.Locale;

public class c_2 extends PrettyTime {
    public c_2(Locale locale) {
        super(locale);
    }

    public <U extends TimeUnit> TimeFormat l(Class<U> unitType) {
        return removeUnit(unitType);
    }

    public String d(Date then) {
        return format(then);
    }
}

/*
 * Checks the playout host selector and the schedule item parsers against XML elements. The
 * selector is a singleton that each test gives new prefs and a new config. It hands out a
 * channel's hosts in turn, then picks from the hosts that have answered, keeps a failed host out
 * for the channel's exclusion time, and returns null for an unknown channel. The parsers turn
 * times, with or without an offset, and hh:mm:ss durations into milliseconds.
 */
package app.playout;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import java.io.StringReader;
import java.time.Instant;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import ui.HostChoice;

@RunWith(RobolectricTestRunner.class)
public class PlayoutTest {

    /**
     * Parses text into a DOM and returns its root element, the form that loadConfig and parse
     * take.
     */
    static Element xml(String text) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(text))).getDocumentElement();
    }

    @Test
    public void hostsComeInTurnThenTheLastAnsweringHostUnlessItFailed() throws Exception {
        HostSelector selector = HostSelector.getInstance();
        selector.prefs = new PrefsStore();
        selector.prefs.open(ApplicationProvider.getApplicationContext(), "hosts");
        selector.loadConfig(xml("<config><channel name=\"harbour\" defaultTimeout=\"5000\" exclusionTimeAfterFailure=\"60000\">"
                + "<host name=\"a.example\"/><host name=\"b.example\"/></channel></config>"));

        // With no response times recorded, hosts come in config order, first then second. The
        // channel's defaultTimeout of 5000 comes back as the timeout of the choice.
        HostChoice first = selector.selectHost("harbour");
        assertEquals("a.example", first.host);
        assertEquals(Integer.valueOf(5000), first.timeout);
        assertEquals("b.example", selector.selectHost("harbour").host);

        // Hosts are matched by the host part of the URL, so the port in the second URL does not
        // matter. After 120 for the first host and 90 for the second, the second is chosen; an
        // error on it switches the choice to the first.
        selector.recordResponseTime(120, "harbour", "http://a.example/live");
        selector.recordResponseTime(90, "harbour", "http://b.example:8000/live");
        assertEquals("b.example", selector.selectHost("harbour").host);
        selector.recordError("harbour", "http://b.example:8000/live");
        assertEquals("a.example", selector.selectHost("harbour").host);
        // Within the exclusion time the failed host stays out, after later writes too.
        selector.recordResponseTime(100, "harbour", "http://a.example/live");
        assertEquals("a.example", selector.selectHost("harbour").host);
        assertEquals(null, selector.selectHost("unknown"));
    }

    @Test
    public void aFailedHostIsChosenAgainOnceItsExclusionHasLapsed() throws Exception {
        HostSelector selector = HostSelector.getInstance();
        selector.prefs = new PrefsStore();
        selector.prefs.open(ApplicationProvider.getApplicationContext(), "hosts");
        selector.loadConfig(xml("<config><channel name=\"lough\" defaultTimeout=\"5000\" exclusionTimeAfterFailure=\"200\">"
                + "<host name=\"a.example\"/><host name=\"b.example\"/><host name=\"c.example\"/></channel></config>"));
        // Each host is chosen in turn and answers with the same time, the third last. After the
        // third fails, the second, which answered just before it, is chosen; after 300 ms, past
        // the 200 ms exclusion, the third is chosen again.
        for (String host : new String[] {"a.example", "b.example", "c.example"}) {
            assertEquals(host, selector.selectHost("lough").host);
            selector.recordResponseTime(100, "lough", "http://" + host + "/live");
        }
        selector.recordError("lough", "http://c.example/live");
        assertEquals("b.example", selector.selectHost("lough").host);
        Thread.sleep(300);
        assertEquals("c.example", selector.selectHost("lough").host);
    }

    @Test
    public void scheduleItemsParseTheirAttributes() throws Exception {
        SongItem song = new SongItem();
        song.parse(xml("<song status=\"playing\" time=\"2024-05-01T10:00:00Z\" duration=\"00:03:30\" type=\"music\""
                + " title=\"Low Water\" artist=\"Mara Keel\" buyUrl1=\"http://127.0.0.1/buy\" album=\"Tides\" imageUrl=\"http://127.0.0.1/i.png\"/>"));
        assertEquals("playing", song.status);
        assertEquals(Instant.parse("2024-05-01T10:00:00Z").toEpochMilli(), song.startMillis);
        // 00:03:30 is 3*60+30 = 210 seconds, so 210000 ms; the programme's 02:00:00 below is 7200
        // s, so 7200000 ms.
        assertEquals(210000, song.durationMillis);
        assertEquals("Low Water", song.title);
        assertEquals("Mara Keel", song.artist);
        assertEquals("http://127.0.0.1/buy", song.buyUrl);

        ProgrammeItem programme = new ProgrammeItem();
        // A programme takes its title from name and ignores title. The +0100 offset puts its start
        // one hour earlier in UTC.
        programme.parse(xml("<programme time=\"2024-05-01T10:00:00+0100\" duration=\"02:00:00\" name=\"The Morning Tide\" title=\"ignored\"/>"));
        assertEquals("The Morning Tide", programme.title);
        assertEquals(Instant.parse("2024-05-01T09:00:00Z").toEpochMilli(), programme.startMillis);
        assertEquals(7200000, programme.durationMillis);
    }

    @Test
    public void aMalformedDurationIsAnHour() throws Exception {
        ScheduleItem item = new ScheduleItem();
        // A time with no zone is read as UTC, as the expected start shows, and a duration that
        // cannot be read falls back to 60*60*1000 = 3600000 ms.
        item.parse(xml("<item time=\"2024-05-01T10:00:00\" duration=\"three minutes\"/>"));
        assertEquals(60 * 60 * 1000, item.durationMillis);
        assertEquals(Instant.parse("2024-05-01T10:00:00Z").toEpochMilli(), item.startMillis);
    }
}

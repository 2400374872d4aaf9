/*
 * Runs VideoSearchTask against YouTubeDataServer, through a YouTube client built on
 * JsonFactoryImpl, and waits up to 10 seconds for each search. The result pairs the next page
 * token with the videos. The first page has 20 videos and a token; passing that token back yields
 * a last page of four videos and a null token. Once the server is stopped, the task returns null
 * instead of a pair.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Pair;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.YouTubeDataServer;

@RunWith(RobolectricTestRunner.class)
public class VideoSearchTaskTest {

    @Test
    public void handsOnPageTokenAndGivesNullOnFailingServer() throws Exception {
        YouTubeDataServer server = YouTubeDataServer.start();
        // The server's root URL replaces the default API address, and no request initializer is
        // given.
        YouTube youtube = new YouTube.Builder(AndroidHttp.newCompatibleTransport(), new JsonFactoryImpl(), null)
                .setRootUrl(server.rootUrl()).setApplicationName("x").build();
        Pair<String, List<Video>> first = search(youtube, null);
        assertEquals(20, first.second.size());
        Video video = first.second.get(0);
        assertEquals("Midnight Harbor Lights - Karaoke Instrumental", video.getSnippet().getTitle());
        assertEquals("PT4M13S", video.getContentDetails().getDuration());
        assertEquals(BigInteger.valueOf(1284533), video.getStatistics().getViewCount());

        Pair<String, List<Video>> next = search(youtube, first.first);
        assertNull(next.first);
        assertEquals(Arrays.asList("Sw3Ki8Ja6Nu", "Bl7Lu2Ni4Kv", "Lk5Sh0Rt9Kw", "Ed1Cs4Ki7Sx"),
                next.second.stream().map(Video::getId).collect(Collectors.toList()));

        server.stop();
        // With the server stopped the request fails, and the task reports that as null.
        assertNull(search(youtube, null));
    }

    private static Pair<String, List<Video>> search(YouTube youtube, String pageToken) throws Exception {
        // execute takes the query and the page token, null for the first page; get blocks until
        // the background work has finished.
        return new VideoSearchTask(youtube, "", RuntimeEnvironment.getApplication())
                .execute("karaoke instrumental", pageToken).get(10, TimeUnit.SECONDS);
    }
}

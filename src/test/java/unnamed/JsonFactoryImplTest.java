package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.api.client.json.JsonParser;
import com.google.api.services.youtube.model.PageInfo;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;

import java.math.BigInteger;
import java.util.Arrays;

import org.junit.Test;

public class JsonFactoryImplTest {
    private final JsonFactoryImpl factory = new JsonFactoryImpl();

    @Test
    public void parsesAndWritesYouTubeModels() throws Exception {
        // viewCount is a quoted number larger than Long.MAX_VALUE, so only the BigInteger the
        // model declares can hold it.
        String json = "{\"kind\":\"youtube#videoListResponse\",\"etag\":null,\"extra\":{\"a\":[1,{\"b\":[]}]},"
                + "\"items\":[{\"id\":\"Cn4Vs7Kq2Ph\",\"snippet\":{\"title\":\"Caf\\u00e9 \\\"Noir\\\"\","
                + "\"tags\":[\"karaoke\",\"jazz\"],\"thumbnails\":{\"medium\":{\"url\":\"http://h/t.jpg\",\"height\":180}}},"
                + "\"contentDetails\":{\"duration\":\"PT3M5S\",\"licensedContent\":false},"
                + "\"statistics\":{\"viewCount\":\"12345678901234567890\",\"likeCount\":\"9821\"}}],"
                + "\"pageInfo\":{\"totalResults\":1,\"resultsPerPage\":20}}";
        VideoListResponse response = factory.fromString(json, VideoListResponse.class);
        Video video = response.getItems().get(0);
        assertEquals("Café \"Noir\"", video.getSnippet().getTitle());
        assertEquals(Arrays.asList("karaoke", "jazz"), video.getSnippet().getTags());
        // The height arrives as a plain number and reads back as Long, while resultsPerPage reads
        // back as Integer, so each number takes its field's declared type.
        assertEquals(Long.valueOf(180), video.getSnippet().getThumbnails().getMedium().getHeight());
        assertFalse(video.getContentDetails().getLicensedContent());
        assertEquals(new BigInteger("12345678901234567890"), video.getStatistics().getViewCount());
        assertEquals(Integer.valueOf(20), response.getPageInfo().getResultsPerPage());

        String written = factory.toString(response);
        // The written form keeps viewCount as a quoted string, as in the input; the message
        // argument prints the whole output on failure.
        assertTrue(written, written.contains("\"viewCount\":\"12345678901234567890\""));
        assertEquals(response, factory.fromString(written, VideoListResponse.class));
        String pretty = factory.toPrettyString(response);
        // The indented output uses two spaces per level and a space after each colon.
        assertTrue(pretty, pretty.contains("\n  \"items\": ["));
        assertEquals(response, factory.fromString(pretty, VideoListResponse.class));

        JsonParser parser = factory.createJsonParser(json);
        // skipToKey leaves the parser at the pageInfo value, so parseAndClose reads only that
        // object.
        parser.skipToKey("pageInfo");
        PageInfo pageInfo = parser.parseAndClose(PageInfo.class);
        assertEquals(Integer.valueOf(1), pageInfo.getTotalResults());
    }
}

/*
 * Builds JSON parsers and generators for the Google API client on top of Gson's streaming
 * JsonReader and JsonWriter. Each stream or string overload turns its input into a Reader or
 * Writer and delegates to the Reader or Writer overload. That overload wraps it in a
 * ReaderJsonParser or WriterJsonGenerator that keeps a reference to this factory.
 */
package unnamed;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.JsonGenerator;
import com.google.api.client.json.JsonParser;
import com.google.api.client.util.Charsets;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.Charset;

public class JsonFactoryImpl extends JsonFactory {

  /**
   * Creates JSON generator writing with the given charset.
   */
  @Override
  public JsonGenerator createJsonGenerator(OutputStream out, Charset charset) {
    // The caller's charset decides the output bytes; no buffering is added around the stream here.
    return createJsonGenerator(new OutputStreamWriter(out, charset));
  }

  /**
   * Creates JSON generator.
   */
  public JsonGenerator createJsonGenerator(Writer writer) {
    return new WriterJsonGenerator(this, new JsonWriter(writer));
  }

  /**
   * Creates JSON parser. This assumes that the encoding is UTF-8.
   */
  @Override
  public JsonParser createJsonParser(InputStream in) {
    return createJsonParser(new InputStreamReader(in, Charsets.UTF_8));
  }

  @Override
  public JsonParser createJsonParser(InputStream in, Charset charset) {
    // A null charset falls back to the single-argument overload, which always decodes as UTF-8.
    if (charset == null) {
        return createJsonParser(in);
    }
    return createJsonParser(new InputStreamReader(in, charset));
  }

  /**
   * Creates JSON parser.
   */
  public JsonParser createJsonParser(Reader reader) {
    return new ReaderJsonParser(this, new JsonReader(reader));
  }

  @Override
  public JsonParser createJsonParser(String value) {
    // Reads the string through a StringReader, so no charset decoding takes place.
    return createJsonParser(new StringReader(value));
  }
}

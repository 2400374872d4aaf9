package unnamed;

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
  public JsonGenerator createGenerator(OutputStream out, Charset charset) {
    // Encoding happens in the OutputStreamWriter, so the generator only handles characters.
    return createGenerator(new OutputStreamWriter(out, charset));
  }

  /**
   * Creates JSON generator.
   */
  public JsonGenerator createGenerator(Writer writer) {
    return new WriterJsonGenerator(this, new WriterSink(writer));
  }

  /**
   * Creates JSON parser. This assumes that the encoding is UTF-8.
   */
  @Override
  public JsonParser createParser(InputStream in) {
    return createParser(new InputStreamReader(in, JsonCharsets.UTF_8));
  }

  @Override
  public JsonParser createParser(InputStream in, Charset charset) {
    // A null charset falls back to the UTF-8 overload, not the platform default.
    if (charset == null) {
        return createParser(in);
    }
    return createParser(new InputStreamReader(in, charset));
  }

  /**
   * Creates JSON parser.
   */
  public JsonParser createParser(Reader reader) {
    return new ReaderJsonParser(this, new ReaderSource(reader));
  }

  @Override
  public JsonParser createParser(String value) {
    // The input is already characters, so no charset applies.
    return createParser(new StringReader(value));
  }
}

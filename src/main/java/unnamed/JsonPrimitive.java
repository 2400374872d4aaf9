package unnamed;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.LazilyParsedNumber;

import java.math.BigInteger;

/**
 * A class representing a JSON primitive value.
 * A primitive value is either a string, a number, a boolean or a Java primitive
 * type or its corresponding wrapper type.
 *
 * <p>This class provides the convenience methods such as {@link #getAsInt()},
 * {@link #getAsDouble()}, etc. that return the value of the primitive directly.
 * You can do the same using methods such as {@link #getAsNumber()} and 
 * {@link #isBoolean()}, etc., but these methods are not as convenient
 * as methods in this class.</p>
 *
 */
public final class JsonPrimitive extends JsonElement {

  /**
   * The supported primitive and wrapper classes for this checking.
   */
  private static final Class<?>[] primitiveAndWrapperTypes =
      {int.class, long.class, short.class, float.class, double.class,
       byte.class, boolean.class, char.class,
       Integer.class, Long.class, Short.class,
       Float.class, Double.class, Byte.class,
       Boolean.class, Character.class};

  /**
   * Holds a String, Number or Boolean; a Character is stored as a one-character String.
   */
  private Object value;

  /**
   * Create a primitive containing a boolean value.
   *
   * @param bool the value to create the primitive with.
   */
  public JsonPrimitive(Boolean bool) {
    setValue(bool);
  }

  /**
   * Create a primitive containing a {@link Number}.
   *
   * @param number the value to create the primitive with.
   */
  public JsonPrimitive(Number number) {
    setValue(number);
  }

  /**
   * Create a primitive containing a string value.
   *
   * @param string the value to create the primitive with.
   */
  public JsonPrimitive(String string) {
    setValue(string);
  }

  /**
   * Only whole-number wrapper types and BigInteger count; Double, BigDecimal and
   * LazilyParsedNumber do not.
   */
  private static boolean isIntegral(JsonPrimitive primitive) {
    if (primitive.value instanceof Number) {
      Number number = (Number) primitive.value;
      return number instanceof BigInteger
          || number instanceof Long || number instanceof Integer
          || number instanceof Short || number instanceof Byte;
    }
    return false;
  }

  private static boolean isPrimitiveOrString(Object target) {
    if (target instanceof String) {
      return true;
    }

    Class<?> classOfPrimitive = target.getClass();
    for (Class<?> standardPrimitive : primitiveAndWrapperTypes) {
      if (standardPrimitive.isAssignableFrom(classOfPrimitive)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Sets the data for this primitive.
   *
   * @param primitive the data for this element
   */
  void setValue(Object primitive) {
    if (primitive instanceof Character) {
      // convert characters to strings since in JSON, characters are represented as a single
      // character string
      char c = ((Character) primitive).charValue();
      this.value = String.valueOf(c);
    } else {
      // A null argument reaches isPrimitiveOrString and throws NullPointerException there, so this
      // method never stores null.
      $Gson$Preconditions.checkArgument(primitive instanceof Number
          || isPrimitiveOrString(primitive));
      this.value = primitive;
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    JsonPrimitive other = (JsonPrimitive) obj;
    if (value == null) {
      return other.value == null;
    }

    // Integral values compare by long value, so Integer 1 equals Long 1.
    if (isIntegral(this) && isIntegral(other)) {
      return getAsNumber().longValue() == other.getAsNumber().longValue();
    }
    // Other number pairs compare as doubles, e.g. Integer 1 equals Double 1.0; NaN is treated as
    // equal to NaN so equals stays reflexive.
    if (value instanceof Number && other.value instanceof Number) {
      double a = getAsNumber().doubleValue();
      double b = other.getAsNumber().doubleValue();
      return a == b || (Double.isNaN(a) && Double.isNaN(b));
    }
    // A numeric string never equals a number: "1" and 1 fall through to String.equals and differ.
    return value.equals(other.value);
  }

  /**
   * convenience method to get this element as a boolean value.
   *
   * @return get this element as a primitive boolean value.
   */
  public boolean getAsBoolean() {
    if (isBoolean()) {
      return getBooleanWrapper();
    } else {
      // Any non-boolean is parsed as text: only "true", in any case, gives true, so a number gives
      // false.
      return Boolean.parseBoolean(getAsString());
    }
  }

  @Override
  public int hashCode() {
    if (value == null) {
      return 31;
    }

    if (isIntegral(this)) {
      long value = getAsNumber().longValue();
      // Folds the long into 32 bits, e.g. 5 hashes to 5.
      return (int) (value ^ (value >>> 32));
    }
    if (value instanceof Number) {
      long value = Double.doubleToLongBits(getAsNumber().doubleValue());
      return (int) (value ^ (value >>> 32));
    }
    return value.hashCode();
  }

  /**
   * convenience method to get this element as a Boolean value.
   *
   * @return get this element as a Boolean value.
   */
  Boolean getBooleanWrapper() {
    // Throws ClassCastException unless isBoolean() is true.
    return (Boolean) value;
  }

  public double getAsDouble() {
    // Strings are parsed here; non-numeric text throws NumberFormatException.
    return isNumber() ? getAsNumber().doubleValue()
        : Double.parseDouble(getAsString());
  }

  public int getAsInt() {
    // The number path narrows with intValue, so Long 4294967297 gives 1. The string path throws on
    // overflow.
    return isNumber() ? getAsNumber().intValue() : Integer.parseInt(getAsString());
  }

  public long getAsLong() {
    return isNumber() ? getAsNumber().longValue() : Long.parseLong(getAsString());
  }

  public Number getAsNumber() {
    // A String becomes a LazilyParsedNumber that parses only when used; a Boolean value throws
    // ClassCastException.
    return value instanceof String ? new LazilyParsedNumber((String) value)
        : (Number) value;
  }

  public String getAsString() {
    if (isNumber()) {
      return getAsNumber().toString();
    } else if (isBoolean()) {
      return getBooleanWrapper().toString();
    } else {
      // After setValue the value is a Number, Boolean or String, so this cast holds.
      return (String) value;
    }
  }

  public boolean isBoolean() {
    return value instanceof Boolean;
  }

  public boolean isNumber() {
    return value instanceof Number;
  }

  public boolean isString() {
    return value instanceof String;
  }
}

package vrts.ob.ci.lang.dom;

/**
 * Globally unique identifier of an object, kept in its string form.
 *
 */
public class GUID {

    private String m_value;

    /**
     * makes the GUID from its string form
     * @param value - the string form
     */
    public GUID( String value ) {
        m_value = value;
    }

    /**
     * two GUIDs of the same string are equal
     */
    public boolean equals( Object obj ) {
        // A GUID made from a null string throws here and in hashCode, so every GUID needs a
        // non-null value.
        return obj instanceof GUID && m_value.equals( ((GUID)obj).m_value );
    }

    public int hashCode() {
        return m_value.hashCode();
    }

    /**
     * @return the string form
     */
    public String toString() {
        return m_value;
    }
}

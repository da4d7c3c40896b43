/*
 * Callback interface with two methods: one receives a registration string and the other a message
 * text.
 */
package bridetia.statusbook.ui.gcm;

public interface GCMListener {
    public void recivedRegistration(String registration);
    public void recivedMessage(String text);
}

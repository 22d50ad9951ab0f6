/*
 * Public-field record of one voice: numeric ids plus descriptive text.
 */
package br.org.brilemex.audio;

public class Voz {
	
	public int SAPI;
	public int id;
	public String sinth;
	public String name;
	public String gender;
	public String locale;
	
}

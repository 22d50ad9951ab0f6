/*
 * Manual check: loads an MPG file, calls tocar(5604000), then waits three seconds.
 */
package br.org.brilemex.audio;

public class TestMPG
{

	public static void main(String[] args)
	{
		MPG mpg = new MPG();
		mpg.carregarSom("/home/usuario/bcgw004f.mpg");
		 
		mpg.tocar(5604000);
		
		try {
			Thread.sleep(3000);
		} catch (Exception e) {
		}
		
	}

}

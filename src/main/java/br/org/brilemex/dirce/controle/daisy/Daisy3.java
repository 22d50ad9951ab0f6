/*
 * Names Daisy3ImpAtomo as Daisy3, adding no members or behavior.
 */
package br.org.brilemex.dirce.controle.daisy;

public class Daisy3 extends Daisy3ImpAtomo
{
}

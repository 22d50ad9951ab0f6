package br.org.brilemex.tts;

import br.org.brilemex.audio.Voz;
import br.org.brilemex.dirce.controle.ControladorDePropriedades;
import br.org.brilemex.tts.exception.AudioException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Port;

/**
 * Gerencia a interação com o SAPI e com o acesso à voz do sistema.
 *
 */
public class TTS {

    protected int volume;
    protected int velocidade;
    /**
     * The states are consecutive integers from 0 and double as indices into nomeEstado. Keep both
     * in the same order.
     */
    public static final int DISPONIVEL = 0;
    public static final int ENVIANDO = DISPONIVEL + 1;
    public static final int ESPERANDO = ENVIANDO + 1;
    public static final int PARADO = ESPERANDO + 1;
    public static final int ENCERRADO = PARADO + 1;
    public static final int INVALIDO = ENCERRADO + 1;
    private static final long serialVersionUID = 1L;
    private Socket socket;
    private PrintWriter outChannel;
    private BufferedReader inChannel;
    private List<Voz> vozes;
    private int vozAtual;
    private boolean formatoAntigo;
    private static TTS instance;
    private Runtime runner;
    private static String nomeEstado[] = {"DISPONIVEL", "ENVIANDO", "ESPERANDO", "PARADO", "ENCERRADO", "INVALIDO"};

    /**
     * Starts servsapi.exe and connects to it once it listens. Failures are only printed, so the
     * instance can exist with no connection.
     */
    private TTS() {
        try {
            runner = Runtime.getRuntime();
            runner.exec("servsapi.exe");
        } catch (Exception e1) {
        	e1.printStackTrace();
        }
        socket = null;
        inChannel = null;
        outChannel = null;
        vozes = new ArrayList<Voz>();
        vozAtual = 0;
        volume = 5;
        velocidade = 5;
        String preferedVoice = ControladorDePropriedades.getInstance().getVozPadrao();
        try {
			iniciarSintetizador(true, preferedVoice);
		} catch (AudioException e) {			
			e.printStackTrace();
		}
        // The singleton is registered here, not in getInstance.
        instance = this;
    }

    /**
     * Retorna o índice da Voz corrente
     */
    public int getVoz() {
        return vozAtual;
    }

    /**
     * Atribui um valor a intensidade da Voz
     */
    public void setVolume(int v) {
    	
        // Expects 0..100. For example, 50 sets the system volume to 0.5f and the server volume to
        // 5, because of integer division.
        float volumeF = v / 100f;
        setSystemVolume(volumeF);
        volume = v / 10;
    }    

    /**
     * Atribui um valor a velocidade da voz
     * 
     * @param v
     *        recebe um <code>int</code> definindo a velocidade
     */
    public void setVelocidade(int v) {
        velocidade = v;
    }    

    /**
     * Retorna o nome associado ao estado
     * 
     * @param estado
     *        o estado da fala
     */
    public static String getNomeEstado(int estado) {
        // Negative or unknown values map to INVALIDO, which is the last entry of nomeEstado.
        if (estado < DISPONIVEL || estado > ENCERRADO) {
            estado = INVALIDO;
        }
        return nomeEstado[estado];
    }    

    /**
     * Envia ao servidor a intensidade da Voz
     */
    private void ajustarVolume() {
        outChannel.println("~V " + volume);
    }

    /**
     * Envia ao servidor a velocidade da voz
     */
    private void ajustarVelocidade() {
        outChannel.println("~R " + velocidade);
    }

    /**
     * Recebe um String <code>voz</code> definindo o nome da voz a ser
     * utilizada
     */
    public void setVoz(String voz) {
        // A name with no substring match gives -1, which setVoz(int) ignores.
        setVoz(encontraVoz(voz));
    }    

    public void setVoz(int n) {
        Voz v;
        // An out-of-range index, including -1, leaves the current voice unchanged.
        if ((n > -1) && (n < vozes.size())) {
            v = vozes.get(n);
            if (formatoAntigo) {
                outChannel.println("~S " + v.SAPI + " " + v.id);
            } else {
                outChannel.print("~S " + v.name);
                if (v.sinth != null) {
                    outChannel.print(" " + v.sinth);
                }
                outChannel.println();
                // The server answers a voice change with one line. That line must be consumed, or
                // a later read such as the "~I" reply would receive it. If the read fails,
                // vozAtual is not updated.
                if (!formatoAntigo) {
                    try {
                        aguardaCanal();
                        inChannel.readLine();
                    } catch (Exception exe1) {
                        return;
                    }
                }
            }
            vozAtual = n;
        }
    }

    /**
     * Gera a lista de todas as vozes disponíveis no sistema
     * 
     * @return List contendo as vozes
     */
    public List<String> getListaVozes() {
        List<String> lista = new ArrayList<String>();

        for (int i = 0; i < vozes.size(); i++) {
            Voz v = vozes.get(i);
            lista.add(String.valueOf(v.name));
        }
        return lista;
    }

    /**
     * Encontra a voz cujo nome contém <code>nome</code> e retorna o índice
     * 
     * @param nome
     *        o String do nome da voz
     * @return o <code>int</code> indicando a posição da voz, ou -1
     */
    public int encontraVoz(String nome) {
        int i;
        Voz v;
        for (i = 0; i < vozes.size(); i++) {
            v = vozes.get(i);
            // The match is a case-sensitive substring test, and the first voice that contains the
            // name wins.
            if (v.name.contains(nome)) {
                return i;
            }
        }
        return -1;
    }    

    /**
     * Obtém do servidor as vozes disponíveis
     */
    private void obterVozes() throws IOException, AudioException {
        Voz voz;
        String msg;

        // The server sends one line per voice and ends the list with a line holding only ".".
        outChannel.println("~?");

        while (true) {
            aguardaCanal();
            msg = inChannel.readLine();
            if (msg.equals(".")) {
                break;
            }
            if (formatoAntigo == true) {
                String[] parte;
                Pattern rexp = Pattern.compile(" ");
                // The limit of 3 keeps spaces inside the name. For example, "5 2 Voz Um" gives
                // SAPI 5, id 2 and name "Voz Um". Only SAPI 5 or higher is kept.
                parte = rexp.split(msg, 3);
                if (Integer.parseInt(parte[0]) >= 5) {
                    voz = new Voz();
                    voz.SAPI = Integer.parseInt(parte[0]);
                    voz.id = Integer.parseInt(parte[1]);
                    voz.name = parte[2];
                    voz.sinth = "SAPI_" + voz.id;
                    voz.locale = "pt-br";
                    voz.gender = "female";
                    vozes.add(voz);
                }
            } else {
                String[] parte;
                Pattern rexp = Pattern.compile(";");
                // The format is name;sinth;locale;gender. With limit 4, extra semicolons stay in
                // gender. A line with fewer than 4 fields throws ArrayIndexOutOfBoundsException.
                parte = rexp.split(msg, 4);
                voz = new Voz();
                voz.SAPI = 3;
                voz.id = 1;
                voz.name = parte[0];
                voz.sinth = parte[1];
                voz.locale = parte[2];
                voz.gender = parte[3];
                vozes.add(voz);
            }
        }
    }

    /**
     * Polls every 200 ms with no timeout until input is ready. An interruption or I/O error ends
     * the wait silently.
     */
    private void aguardaCanal() {
        try {
            while (inChannel.ready() == false) {
                Thread.sleep(200);
            }
        } catch (Exception exe2) {
        }
    }

    /**
     * Efetua a conexao ao servidor SAPI e seleciona a voz padrão.
     * 
     * @throws AudioException 
     */

    public void iniciarSintetizador(boolean isWindows, String preferedVoice) throws AudioException {
        // Always false here, so the semicolon format and the name-based "~S" are used.
        formatoAntigo = false;
        
        try {
            // The server is expected on localhost port 1955. servsapi.exe has only just been
            // started, so refused connections are retried for up to 10 s. Its first line is a
            // greeting and is discarded.
            for (int espera = 0; ; espera += 200) {
                try {
                    socket = new Socket("localhost", 1955);
                    break;
                } catch (ConnectException e) {
                    if (espera >= 10000) {
                        throw e;
                    }
                    Thread.sleep(200);
                }
            }
            inChannel = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            outChannel = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()), true);
            aguardaCanal();
            inChannel.readLine();
            obterVozes();
        } catch (IOException | InterruptedException e) {
            throw new AudioException(e.getMessage());
        }

        if (formatoAntigo == true) {
            outChannel.println("~U 1");
        } else {
            // Volume and rate are sent again before each falar call, so these values last only
            // until the first utterance.
            outChannel.println("~R 2");
            outChannel.println("~P 0");
            outChannel.println("~V 10");
        }
        
        //Adicionado para escolher a voz padrão
        String vozEscolhida = null;
        List<String> strVoiceList = getListaVozes();
        // An exact match is tried first, then the last voice. An empty voice list makes get(-1)
        // throw IndexOutOfBoundsException.
        for(String voz: strVoiceList) {
        	if(voz.equals(preferedVoice)) {
        		vozEscolhida = voz;
        		break;
        	}
        }
        if(vozEscolhida == null)
        	//Caso a voz padrão não seja encontrada, ele pega a última.
        	vozEscolhida = strVoiceList.get(strVoiceList.size() - 1);
        // Lookup here is by substring, so an earlier voice whose name contains this one is
        // selected instead.
        int numVoz = encontraVoz(vozEscolhida);
        setVoz(numVoz);
    }    

    /**
     * Habilita a voz, adicionando o texto a fala.
     * 
     * @param str
     *        o <code>String</code> contendo o texto a ser falado
     */
    public void falar(String str, GerenteTTS gerTTS) {
        // Set before sending, so that parar can interrupt this text.
        gerTTS.setEstado(ESPERANDO);
        String strSaida = str.trim();
        // Blank text is sent as an empty line. Otherwise final punctuation is ensured, for example
        // "Oi" becomes "Oi.".
        if (strSaida.length() > 0) {
            char ultimo = strSaida.charAt(strSaida.length() - 1);
            if (".,!?;:".indexOf(ultimo) == -1) {
                strSaida = strSaida + ".";
            }
        }
        ajustarVolume();        
        ajustarVelocidade();
        outChannel.println(strSaida);
    }

    /**
     * Interrompe a fala.
     */
    public void parar(GerenteTTS gerTTS) {
        // Has no effect unless the manager is in ESPERANDO.
        if (gerTTS.getEstado() == ESPERANDO) {
            outChannel.println("~B");
            gerTTS.setEstado(PARADO);
        }
    }

    /**
     * Encerra o SAPI.
     */
    public void encerrar(GerenteTTS gerTTS) {
        if (gerTTS.getEstado() == ESPERANDO) {
            outChannel.println("~B");
        }
        outChannel.println("~Q"); // quit
        gerTTS.setEstado(ENCERRADO);
        // Terminates the whole JVM, not only the server.
        runner.exit(0);
    }    

    /**
     * Lazy creation with no synchronization.
     */
    public static TTS getInstance() {
        if (instance == null) {
            new TTS();
        }
        return instance;
    }

    /**
     * Verifica se a fala foi concluida.
     * 
     * @return <code>true</code> se terminou
     */
    private boolean terminouFala() {
        String terminou;
        try {
            outChannel.println("~I"); // done talking ?
            aguardaCanal();
            terminou = inChannel.readLine();
            // The reply "0" means speech has ended. Any other reply counts as still speaking.
            return (terminou.equals("0"));
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Quando o áudio(fala) é concluído, marca o gerente como parado.
     * 
     * @param gerTTS
     */
    public void testarLinha(GerenteTTS gerTTS) {
        if (terminouFala()) {
            gerTTS.setEstado(PARADO);
        }
    }
    
    public void setSystemVolume(float vol)    
    {
        Port lineOut;
        try
        {
            // Uses the first supported port in the order LINE_OUT, HEADPHONE, SPEAKER. An
            // out-of-range value is caught and printed.
            if(AudioSystem.isLineSupported(Port.Info.LINE_OUT))
            {
                lineOut = (Port) AudioSystem.getLine(Port.Info.LINE_OUT);
                lineOut.open();
            }
            else if (AudioSystem.isLineSupported(Port.Info.HEADPHONE))
            {
                lineOut = (Port) AudioSystem.getLine(Port.Info.HEADPHONE);
                lineOut.open();
            }
            else if (AudioSystem.isLineSupported(Port.Info.SPEAKER))
            {
                lineOut = (Port) AudioSystem.getLine(Port.Info.SPEAKER);
                lineOut.open();
            }
            else
            {
                System.out.println("Unable to get Output Port");
                return;
            }

            FloatControl controlIn;
            controlIn = (FloatControl) lineOut.getControl(FloatControl.Type.VOLUME);
            controlIn.setValue(vol);
        }
        catch(Exception e)
        {
        	System.out.println(e + " LINE_OUT");
        }
    }    
}

package br.com.bratavex;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Starts the stand-in server of stubs/server in its own process, once per test JVM, and points the app at it:
 * photobook.servidor gives the base of its URLs, javax.net.ssl.trustStore trusts its localhost certificate.
 */
public final class ServidorDeTeste {

    private ServidorDeTeste() { }

    public static synchronized String iniciar() throws Exception {
        // Kept in the system properties, which every Robolectric sandbox of this JVM shares.
        String base = System.getProperty("photobook.servidor");
        if (base != null) {
            return base;
        }
        Process servidor = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("stub.server.classpath"), "br.com.bratavex.stub.ServidorStub")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        Runtime.getRuntime().addShutdownHook(new Thread(servidor::destroy));
        BufferedReader saida = new BufferedReader(new InputStreamReader(servidor.getInputStream()));
        for (String linha; base == null && (linha = saida.readLine()) != null; ) {
            if (linha.startsWith("TRUSTSTORE ")) {
                System.setProperty("javax.net.ssl.trustStore", linha.substring("TRUSTSTORE ".length()));
            } else if (linha.startsWith("PORT ")) {
                base = "https://localhost:" + linha.substring("PORT ".length());
            }
        }
        if (base == null) {
            throw new IllegalStateException("the stand-in server did not start");
        }
        Thread dreno = new Thread(() -> saida.lines().forEach(linha -> { }));
        dreno.setDaemon(true);
        dreno.start();
        System.setProperty("photobook.servidor", base);
        return base;
    }
}

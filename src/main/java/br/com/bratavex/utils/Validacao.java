/*
 * Checks identity documents by their digits only, stripping every other character first. CPF and
 * CNPJ get a full check of both check digits through the shared mod-11 calculation. The other
 * documents are checked by length alone.
 */
package br.com.bratavex.utils;

public class Validacao {

    private static final int[] pesoCPF = {11, 10, 9, 8, 7, 6, 5, 4, 3, 2};
    private static final int[] pesoCNPJ = {6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};

    /**
     * Weights are aligned to the right end of the string, so a 9-digit CPF prefix uses weights
     * 10..2 and the 10-digit one uses 11..2. A remainder of 0 or 1 gives digit 0. For 111444777
     * the sum is 162, 162 % 11 = 8 and 11 - 8 = 3. With that digit appended the sum is 204, 204 %
     * 11 = 6, giving 5, so 11144477735 passes.
     */
    private static int calcularDigito(String str, final int[] peso) {
        int soma = 0;
        for (int indice = str.length() - 1, digito; indice >= 0; indice--) {
            digito = Integer.parseInt(str.substring(indice, indice + 1));
            soma += digito * peso[peso.length - str.length() + indice];
        }
        soma = 11 - soma % 11;
        return soma > 9 ? 0 : soma;
    }

    public static boolean verificarCPF(String CPF) {
        if (CPF == null)
            return false;

        CPF = CPF.replaceAll("[^0-9]+","");

        if (CPF.length() != 11)
            return false;

        Integer digito1 = calcularDigito(CPF.substring(0, 9), pesoCPF);
        Integer digito2 = calcularDigito(CPF.substring(0, 9) + digito1, pesoCPF);
        return CPF.equals(CPF.substring(0, 9) + digito1.toString() + digito2.toString());
    }

    /**
     * Expects a non-null string; true only when there are exactly 11 digits and they fail the CPF
     * check.
     */
    public static boolean podeSerCPFMasEstaInvalido(String CPF){
        CPF = CPF.replaceAll("[^0-9]+","");

        if ((CPF.length() == 11) && (!verificarCPF(CPF))){
            return true;
        }else{
            return false;
        }
    }

    public static boolean verificarCNPJ(String CNPJ) {
        if (CNPJ == null)
            return false;

        CNPJ = CNPJ.replaceAll("[^0-9]+","");

        if (CNPJ.length() != 14)
            return false;

        // The 12-digit CNPJ prefix uses the last twelve weights, 5..2 then 9..2; the 13-digit pass
        // uses all thirteen.
        Integer digito1 = calcularDigito(CNPJ.substring(0, 12), pesoCNPJ);
        Integer digito2 = calcularDigito(CNPJ.substring(0, 12) + digito1, pesoCNPJ);

        return CNPJ.equals(CNPJ.substring(0, 12) + digito1.toString() + digito2.toString());
    }

    public static boolean verificarCIUrugaio(String CI){
        // O CI do uruguaio tem 8 digitos; verifica apenas o tamanho.
        CI = CI.replaceAll("[^0-9]+","");

        return CI.length()==8;
    }

    public static boolean verificarCICParaguaio(String CIC){
        // Verifica apenas se o CIC do paraguai tem entre 5 e 8 digitos.
        CIC = CIC.replaceAll("[^0-9]+","");

        return (CIC.length()>=5) && (CIC.length()<=8);
    }

    public static boolean verificarSSN(String SSN){
        // Verifica apenas se o SSN tem 9 digitos.
        SSN = SSN.replaceAll("[^0-9]+","");

        return SSN.matches("^[0-9]{9}$");
    }

}

/*
 * Checks Validacao's document validators. CPF and CNPJ pass, masked or not, only when both check
 * digits match, and fail on a wrong length or null. podeSerCPFMasEstaInvalido flags only
 * CPF-length numbers that fail the check. The other countries are judged by digit count alone.
 */
package br.com.bratavex.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 20: document checks (Brazil's CPF and CNPJ check digits, the other countries' lengths). */
public class ValidacaoTest {

    @Test
    public void cpfChecksBothDigitsIgnoringTheMask() {
        assertTrue(Validacao.verificarCPF("529.982.247-25"));
        assertTrue(Validacao.verificarCPF("11144477735"));
        assertFalse(Validacao.verificarCPF("529.982.247-35")); // first check digit wrong
        assertFalse(Validacao.verificarCPF("529.982.247-26")); // second check digit wrong
        // Ten digits fail before any check digit is looked at.
        assertFalse(Validacao.verificarCPF("529.982.247-2"));
        assertFalse(Validacao.verificarCPF(null));

        assertTrue(Validacao.podeSerCPFMasEstaInvalido("529.982.247-26"));
        assertFalse(Validacao.podeSerCPFMasEstaInvalido("529.982.247-25"));
        // Eight digits are not CPF length, so they are not flagged.
        assertFalse(Validacao.podeSerCPFMasEstaInvalido("41234567"));
    }

    @Test
    public void cnpjChecksBothDigitsIgnoringTheMask() {
        assertTrue(Validacao.verificarCNPJ("11.222.333/0001-81"));
        assertFalse(Validacao.verificarCNPJ("11.222.333/0001-91"));
        assertFalse(Validacao.verificarCNPJ("11.222.333/0001-82"));
        assertFalse(Validacao.verificarCNPJ("11.222.333/0001-8"));
        assertFalse(Validacao.verificarCNPJ(null));
    }

    @Test
    public void otherCountriesCheckOnlyTheNumberOfDigits() {
        // Uruguay takes exactly eight digits, so seven or nine fail.
        assertTrue(Validacao.verificarCIUrugaio("1.234.567-8"));
        assertFalse(Validacao.verificarCIUrugaio("1234567"));
        assertFalse(Validacao.verificarCIUrugaio("123456789"));

        // Paraguay takes five to eight digits, shown by both ends passing and four or nine
        // failing.
        assertTrue(Validacao.verificarCICParaguaio("12.345"));
        assertTrue(Validacao.verificarCICParaguaio("12345678"));
        assertFalse(Validacao.verificarCICParaguaio("1234"));
        assertFalse(Validacao.verificarCICParaguaio("123456789"));

        // A US number takes exactly nine digits.
        assertTrue(Validacao.verificarSSN("123-45-6789"));
        assertFalse(Validacao.verificarSSN("123-45-678"));
        assertFalse(Validacao.verificarSSN("123-45-67890"));
    }
}

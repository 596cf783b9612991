/*
 * Checks DbAdapterContrato by writing contracts through the base helpers and reading them back.
 * Rows are keyed by contract id: the second write of 4600 replaces the first, moving it from
 * edition 460 to edition 461 for company 460. After that, a lookup by company and edition sees
 * only the newest values, and the next write of 4600 is treated the same way.
 */
package br.com.zenvebex.bcsbeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterContrato;
import br.com.zenvebex.bcsbeeper.classes_entidades.Contrato;

/** DbAdapterContrato: the upsert by id and the lookups the contract screen and payment service use. */
public class ContratoDbTest extends ContratoTesteBase {

    @Test
    public void upsertPorIdEFiltros() {
        Contrato boleto = contrato(4600, 460, 460, 1, 1, false);
        boleto.setLinhaDigitavelBoleto("00090.00000 1");
        gravar(boleto);
        Contrato cortesia = contrato(4600, 461, 460, 2, 12, true);
        cortesia.setLinhaDigitavelBoleto("00090.00000 2");
        gravar(cortesia);
        gravar(contrato(4601, 460, 460, 1, 1, false));
        gravar(contrato(4602, 460, 461, 1, 12, false));

        Contrato atualizado = contratoLocal(460, 461);
        assertEquals(4600, atualizado.getIdContrato().intValue());
        assertEquals(2, atualizado.getIdStatusPagamento().intValue());
        assertEquals(12, atualizado.getIdFormaPagamento().intValue());
        assertEquals("00090.00000 2", atualizado.getLinhaDigitavelBoleto());
        assertEquals(true, atualizado.getCortesia());
        assertEquals(4601, contratoLocal(460, 460).getIdContrato().intValue());
        // Contract 4602 belongs to company 461 in edition 460, so a lookup for company 461 in
        // edition 461 finds nothing. The company comes first and the edition second.
        assertNull(contratoLocal(461, 461));

        // Writing again with cortesia false clears the stored flag, so the upsert overwrites
        // boolean columns too.
        gravar(contrato(4600, 461, 460, 2, 12, false));
        assertFalse(contratoLocal(460, 461).getCortesia());

        DbAdapterContrato db = new DbAdapterContrato(app()).open();
        // Three distinct ids remain after five writes.
        assertEquals(3, db.buscaListaContratos().size());
        // The open list holds 4602 and 4601 (status 1) but not 4600 (status 2), here in descending
        // id order.
        assertEquals("[4602,4601]", db.buscaListaContratosEmAberto().toString());
        db.close();
    }
}

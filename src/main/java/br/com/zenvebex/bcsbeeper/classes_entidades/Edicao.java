/*
 * Holds one edition: its id, name and company id, start and end dates as text, an optional value
 * and an optional list of readings. It is filled either through setters or from a JSON object.
 */
package br.com.zenvebex.bcsbeeper.classes_entidades;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Edicao {

    /**
     * The int ids default to 0 when the object is not built from JSON.
     */
    private int idEdicao;
    private String edicao;
    private int idEmpresa;
    private String dataInicioFeira;
    private String dataFimFeira;
    /**
     * Stays null until setArrLeituras is called, so callers must check before iterating.
     */
    private ArrayList<Leitura> arrLeituras = null;
    private Double valor;

    public Edicao() {
    }

    public Edicao(int idEdicao, String edicao) {
        this.idEdicao = idEdicao;
        this.edicao = edicao;
    }

    /**
     * The JSON key id_empresa_organizador is stored as idEmpresa. Numbers are parsed through
     * toString, so they may arrive as JSON numbers or as numeric strings. A missing key throws
     * JSONException, which is caught and printed, leaving that field and every later one at 0 or
     * null. A non-numeric id throws NumberFormatException, which is not caught here.
     */
    public Edicao(JSONObject jsonObj) {
        try {

            setIdEdicao(Integer.parseInt(jsonObj.get("id_edicao").toString()));
            setIdEmpresa(Integer.parseInt(jsonObj.get("id_empresa_organizador").toString()));
            setEdicao(jsonObj.get("edicao").toString());
            setDataInicioFeira(jsonObj.get("data_inicio_feira").toString());
            setDataFimFeira(jsonObj.get("data_fim_feira").toString());

            // "valor" is optional: missing or JSON null leaves it null.
            if(!jsonObj.isNull("valor"))
                setValor(Double.parseDouble(jsonObj.get("valor").toString()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getIdEdicao() {
        return idEdicao;
    }

    public void setIdEdicao(int idEdicao) {
        this.idEdicao = idEdicao;
    }

    public String getEdicao() {
        return edicao;
    }

    public void setEdicao(String edicao) {
        this.edicao = edicao;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public String getDataInicioFeira() {
        return dataInicioFeira;
    }

    public void setDataInicioFeira(String dataInicioFeira) {
        this.dataInicioFeira = dataInicioFeira;
    }

    public String getDataFimFeira() {
        return dataFimFeira;
    }

    public void setDataFimFeira(String dataFimFeira) {
        this.dataFimFeira = dataFimFeira;
    }

    public ArrayList<Leitura> getArrLeituras() {
        return arrLeituras;
    }

    public void setArrLeituras(ArrayList<Leitura> arrLeituras) {
        this.arrLeituras = arrLeituras;
    }

    public Double getValor() {
        return valor;
    }

    public void setValor(Double valor) {
        this.valor = valor;
    }
}

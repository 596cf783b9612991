/*
 * Builds the summary screen from values in the "sessao" preferences: it shows the user and event
 * names, then draws a pie chart of per-day read totals from the local database. The totals are
 * queried once in onCreateView and handed to Util.montarPieChart. Swipe-to-refresh only triggers
 * Util.rodaServices, so the chart is not rebuilt until the view is created again.
 */
package br.com.zenvebex.bcsbeeper.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.zenvebex.bcsbeeper.R;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterLeitura;
import br.com.zenvebex.bcsbeeper.classes_uteis.Util;

import com.github.mikephil.charting.charts.PieChart;

import java.util.HashMap;

public class FragmentGeral extends Fragment {

    private View view;
    private PieChart pieChart;
    private SwipeRefreshLayout swipeRefreshLayoutGeral;

    public FragmentGeral() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_geral, container, false);

        //Obter Context e preferencias compartilhadas:
        Context context = getActivity().getApplicationContext();
        SharedPreferences preferenciasCompartilhadas = context.getSharedPreferences("sessao", Context.MODE_PRIVATE);

        //Buscar dados da empresa na sessão:
        Boolean modoDesenvolvedor = preferenciasCompartilhadas.getBoolean("modo_desenvolvedor", false);
        // A missing key yields 0, so the query runs with edition or company 0 rather than failing.
        int idEdicao = preferenciasCompartilhadas.getInt("id_edicao", 0);
        int idEmpresa = preferenciasCompartilhadas.getInt("expositor_id_empresa", 0);
        // These fallback texts are what the two labels show when the session lacks a name or
        // edition.
        String nomeUsuario = preferenciasCompartilhadas.getString("expositor_nome", "Nome não encontrado");
        String nomeEdicao = preferenciasCompartilhadas.getString("edicao", "Evento não encontrado");

        final TextView textViewNomeUsuario = view.findViewById(R.id.textViewNomeUsuario);
        final TextView textViewNomeEvento = view.findViewById(R.id.textViewEvento);

        textViewNomeUsuario.setText(nomeUsuario);
        textViewNomeEvento.setText(nomeEdicao);

        //Variáveis que serão preenchidas a seguir:
        HashMap<String, Integer> arrTotalLeiturasPorDia;

        //Buscar total de leituras por dia do BD local
        DbAdapterLeitura objDbAdapterLeitura = new DbAdapterLeitura(context);
        objDbAdapterLeitura.open();
        // The adapter is opened just before the query and closed right after, so no connection is
        // held past onCreateView.
        arrTotalLeiturasPorDia = objDbAdapterLeitura.buscaArrTotalLeiturasPorDia(idEdicao, idEmpresa);
        objDbAdapterLeitura.close();

        swipeRefreshLayoutGeral = view.findViewById(R.id.swipeRefreshLayoutGeral);

        swipeRefreshLayoutGeral.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                //Executar services de sincronização:
                Util.rodaServices(getActivity());

                // The spinner is hidden as soon as rodaServices returns; nothing here waits on the
                // sync or reloads the chart.
                swipeRefreshLayoutGeral.setRefreshing(false);

            }
        });

        //Montar PieChart via Util:
        Util util = new Util();
        pieChart = view.findViewById(R.id.pieChart);

        util.montarPieChart(pieChart, arrTotalLeiturasPorDia, "fragment_geral");

        return view;

    }
}

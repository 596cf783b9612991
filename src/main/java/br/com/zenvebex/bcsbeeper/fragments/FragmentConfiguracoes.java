/*
 * Shows a settings screen whose one button ends the current session and sends the user back to
 * event selection. The click handler wipes the "sessao" preferences, starts
 * ActivitySelecionarEvento and finishes the host activity, in that order.
 */
package br.com.zenvebex.bcsbeeper.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import br.com.zenvebex.bcsbeeper.ActivitySelecionarEvento;
import br.com.zenvebex.bcsbeeper.R;

public class FragmentConfiguracoes extends Fragment {

    private View view;

    public FragmentConfiguracoes() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_configuracoes, container, false);

        Button buttonOrganizadorEvento = view.findViewById(R.id.button_organizador_evento);

        // clear().commit() writes synchronously and removes every key in "sessao", including
        // edition, company, name and developer-mode flag, before the next screen starts. Finishing
        // the host activity keeps Back from returning to a screen whose session data is gone.
        buttonOrganizadorEvento.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Recuperar preferenciasCompartilhadas:
                SharedPreferences preferenciasCompartilhadas = getActivity().getSharedPreferences("sessao", Context.MODE_PRIVATE);

                //Apagar dados sessão:
                preferenciasCompartilhadas.edit().clear().commit();

                Log.d(">>>>>> config", "configgggggggg");

                //Criar intent:
                Intent intent = new Intent(getActivity().getBaseContext(),
                        ActivitySelecionarEvento.class);

                //Chamar intent:
                getActivity().startActivity(intent);

                //Encerrar activity atual
                getActivity().finish();

            }
        });

        return view;

    }
}

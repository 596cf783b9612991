/*
 * Lets the user pick an existing exhibitor profile or start a new one. All companies of type
 * "expositor" are read from SQLite once and shown in a ListView through AdapterListViewUsuarios.
 * The new-user button opens ActivityCadastroUsuario and finishes this screen, so Back does not
 * return here. The options menu only opens the privacy policy.
 */
package br.com.zenvebex.bcsbeeper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import br.com.zenvebex.bcsbeeper.classes_adapters.AdapterListViewUsuarios;
import br.com.zenvebex.bcsbeeper.classes_adapters.DbAdapterEmpresa;
import br.com.zenvebex.bcsbeeper.classes_entidades.Empresa;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class ActivitySelecionarUsuario extends AppCompatActivity {
    private ListView listViewUsuarios;
    private ArrayList<Empresa> arrUsuariosEmpresas;
    private Button buttonNovoCadastroUsuario;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecionar_usuario);
        Log.d(">>>>>> usuarios", "carregada activity usuários");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //Busca expositores já criados
        DbAdapterEmpresa dbAdapterEmpresa = new DbAdapterEmpresa(getBaseContext());
        dbAdapterEmpresa.open();
        // Loaded only in onCreate, so a profile added elsewhere appears only when this screen is
        // created again.
        arrUsuariosEmpresas = dbAdapterEmpresa.buscaListaEmpresas("expositor");
        dbAdapterEmpresa.close();

        //abaixo, monta adapters para ListViews
        listViewUsuarios = findViewById(R.id.listViewUsuarios);
        // The adapter gets both the base context and this activity.
        listViewUsuarios.setAdapter(new AdapterListViewUsuarios(getBaseContext(), this, arrUsuariosEmpresas));

        //abaixo, Button: inserir novo usuario
        buttonNovoCadastroUsuario = findViewById(R.id.button_inserir_novo_usuario);
        buttonNovoCadastroUsuario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent objIntent = new Intent(getBaseContext(), ActivityCadastroUsuario.class);
                startActivity(objIntent);
                // Finishing takes this list off the back stack, so a new registration does not
                // come back to it.
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_cadastro_usuario, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // Only the privacy policy item is handled; other items go to the default handling.
        switch (id) {
            case R.id.privacy_policy:
                Intent objIntent = new Intent(getBaseContext(), ActivityPoliticaPrivacidade.class);
                startActivity(objIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

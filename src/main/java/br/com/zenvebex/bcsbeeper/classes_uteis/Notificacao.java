/*
 * Builds and posts local notifications through NotificationManagerCompat, each of which opens
 * ActivitySplashScreen when tapped. criarPendingIntent wraps that activity in a back stack. Every
 * public method passes that PendingIntent to a NotificationCompat builder on channel id "1" and
 * posts the result under the given id. Posting again with an id that is already shown replaces
 * that notification instead of adding a new one.
 */
package br.com.zenvebex.bcsbeeper.classes_uteis;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;

import br.com.zenvebex.bcsbeeper.ActivitySplashScreen;
import br.com.zenvebex.bcsbeeper.R;

public class Notificacao {


    //MÉTODO UTILIZADO PARA CRIAR UM OBJETO PENDINGINTENT

    private static PendingIntent criarPendingIntent(Context _context,int _id_notificacao){
        // The request code comes from the caller: the notification id in criarNotificacaoSimples
        // and criarNotificacaoCompleta, and -1 in the other three methods. PendingIntents with
        // equal intents are told apart only by request code, and FLAG_UPDATE_CURRENT makes a
        // repeated code reuse the existing one with the new intent's extras.
        Intent _intent = new Intent(_context, ActivitySplashScreen.class);
        TaskStackBuilder _stackBuilder = TaskStackBuilder.create(_context);
        // addParentStack adds the parent activities declared for ActivitySplashScreen in the
        // manifest, so Back from it walks up that chain.
        _stackBuilder.addParentStack(ActivitySplashScreen.class);
        _stackBuilder.addNextIntent(_intent);
        PendingIntent _pendingIntent = _stackBuilder.getPendingIntent(_id_notificacao, PendingIntent.FLAG_UPDATE_CURRENT);
        return _pendingIntent;
    }

    //MÉTODO UTILIZADO PARA CRIAR UMA NOTIFICAÇÃO SIMPLES
    public static void criarNotificacaoSimples(Context _context,String _conteudo,int _id){
        PendingIntent _pendingIntent = criarPendingIntent(_context,_id);
        // DEFAULT_ALL uses the device's default sound, vibration and lights. The title shows the
        // id, so id 7 gives "Simples 7".
        NotificationCompat.Builder _builder = new NotificationCompat.Builder(_context,"1")
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.mipmap.ic_launcher_2)
                .setContentTitle("Simples "+_id)
                .setContentText(_conteudo)
                .setAutoCancel(true)
                .setContentIntent(_pendingIntent);
        NotificationManagerCompat _manager = NotificationManagerCompat.from(_context);
        _manager.notify(_id,_builder.build());
    }

    //MÉTODO UTILIZADO PARA CRIAR UMA NOTIFICAÇÃO MUITO MAIS COMPLETA
    public static void criarNotificacaoCompleta(Context _context,String _conteudo,int _id){
        // The launcher icon is decoded into a new Bitmap on each call and used as the large icon.
        Bitmap _bt = BitmapFactory.decodeResource(_context.getResources(), R.mipmap.ic_launcher_2);
        PendingIntent _pendingIntent = criarPendingIntent(_context,_id);
        // setLights flashes blue for 1000 ms on and 5000 ms off. The vibration pattern waits 100
        // ms, vibrates 500, pauses 200 and vibrates 800. setNumber shows the id itself as the
        // count, so id 3 shows 3.
        NotificationCompat.Builder _builder = new NotificationCompat.Builder(_context,"1")
                .setSmallIcon(R.drawable.ic_message_black_24dp)
                .setContentTitle("Pagamento recebido!")
                .setContentText(_conteudo)
                .setTicker("Notificação Beeper")                    //Texto que aparece ao receber a notificação
                .setWhen(System.currentTimeMillis())
                .setLargeIcon(_bt)
                .setAutoCancel(true)                               //Some a notificação ao clicar nela
                .setContentIntent(_pendingIntent)
                .setLights(Color.BLUE,1000,5000)
                .setVibrate(new long[]{100,500,200,800})
                .setNumber(_id)                                 //Número exibido junto à notificação
                .setSubText("Subtexto. Subtexto. Subtexto. Subtexto. Subtexto. Subtexto. Subtexto. Subtexto. Subtexto. Subtexto. ");     //Texto que aparece após o texto de conteúdo (Abaixo)
        NotificationManagerCompat _manager = NotificationManagerCompat.from(_context);
        _manager.notify(_id,_builder.build());
    }


    /**
     * When expanded, the InboxStyle shows its four lines under the big title with the summary
     * below. When collapsed, only the title shows, because no content text is set.
     */
    public static void criarNotificationBig(Context _context,int _id){
        Bitmap _bt = BitmapFactory.decodeResource(_context.getResources(), R.mipmap.ic_launcher_2);
        NotificationCompat.InboxStyle _inboxStyle = new NotificationCompat.InboxStyle();
        _inboxStyle.setBigContentTitle("Pagamento recebido") ;
        _inboxStyle.addLine("Recebemos o seu pagamento referente");
        _inboxStyle.addLine("ao App Beeper!");
        _inboxStyle.addLine("Aproveite para analisar as informações");
        _inboxStyle.addLine("sobre as suas leituras também na área web");
        _inboxStyle.setSummaryText("Ir para o APP");
        // All three inbox-style methods use request code -1, so they share one PendingIntent, and
        // the id passed in only decides which notification is replaced.
        NotificationCompat.Builder _builder = new NotificationCompat.Builder(_context, "1")
                .setLargeIcon(_bt)
                .setSmallIcon(R.drawable.ic_message_black_24dp)
                .setAutoCancel(true)
                .setContentTitle("Pagamento recebido")
                .setContentIntent(Notificacao.criarPendingIntent(_context,-1))
                .setVibrate(new long[]{100,500,200,800})
                .setStyle(_inboxStyle);
        NotificationManagerCompat _notificationManager = NotificationManagerCompat.from(_context);
        _notificationManager.notify(_id,_builder.build());
    }

    /**
     * Builds the same content as criarNotificationBig. Only the order of the builder calls
     * differs, which does not change the result.
     */
    public static void criarNotificationPagamento(Context _context, int _id){
        Bitmap _bt = BitmapFactory.decodeResource(_context.getResources(), R.mipmap.ic_launcher_2);
        NotificationCompat.InboxStyle _inboxStyle = new NotificationCompat.InboxStyle();
        _inboxStyle.setBigContentTitle("Pagamento recebido") ;
        _inboxStyle.addLine("Recebemos o seu pagamento referente");
        _inboxStyle.addLine("ao App Beeper!");
        _inboxStyle.addLine("Aproveite para analisar as informações");
        _inboxStyle.addLine("sobre as suas leituras também na área web");
        _inboxStyle.setSummaryText("Ir para o APP");
        NotificationCompat.Builder _builder = new NotificationCompat.Builder(_context, "1")
                .setLargeIcon(_bt)
                .setSmallIcon(R.drawable.ic_message_black_24dp)
                .setContentTitle("Pagamento recebido")
                .setContentIntent(Notificacao.criarPendingIntent(_context,-1))
                .setAutoCancel(true)
                .setVibrate(new long[]{100,500,200,800})
                .setStyle(_inboxStyle);
        NotificationManagerCompat _notificationManager = NotificationManagerCompat.from(_context);
        _notificationManager.notify(_id,_builder.build());
    }

    /**
     * Uses the same layout as criarNotificationPagamento, with a different title and different
     * lines.
     */
    public static void criarNotificationCortesia(Context _context, int _id){
        Bitmap _bt = BitmapFactory.decodeResource(_context.getResources(), R.mipmap.ic_launcher_2);
        NotificationCompat.InboxStyle _inboxStyle = new NotificationCompat.InboxStyle();
        _inboxStyle.setBigContentTitle("Beeper - Utilização") ;
        _inboxStyle.addLine("Você poderá utilizar o Beeper");
        _inboxStyle.addLine("sem custo algum!");
        _inboxStyle.addLine("Aproveite para analisar as informações");
        _inboxStyle.addLine("sobre as suas leituras também na área web");
        _inboxStyle.setSummaryText("Ir para o APP");
        NotificationCompat.Builder _builder = new NotificationCompat.Builder(_context, "1")
                .setLargeIcon(_bt)
                .setSmallIcon(R.drawable.ic_message_black_24dp)
                .setContentTitle("Beeper - Utilização")
                .setContentIntent(Notificacao.criarPendingIntent(_context,-1))
                .setAutoCancel(true)
                .setVibrate(new long[]{100,500,200,800})
                .setStyle(_inboxStyle);
        NotificationManagerCompat _notificationManager = NotificationManagerCompat.from(_context);
        _notificationManager.notify(_id,_builder.build());
    }


}

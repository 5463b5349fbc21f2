/*
 * Keeps two lists that the adapter and the item click share: contacts, holding the recent sessions
 * in query order, and teamNames. Each reload runs two IM queries in a chain, the team list and
 * then the recent sessions, and redraws the rows. It then asks the server for any P2P users the
 * local cache lacks and redraws again when they arrive. The session observer is registered in
 * onCreateView and removed in onDestroyView with the same instance.
 */
package com.org.microforex.chatFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.org.microforex.R;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.imsession.SessionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat tab. Its entries open the chat screens (new friends, my groups, start a group, my
 * circles, follows and fans, search) and the appointment records; below them the IM's recent
 * sessions, newest first, each opening its P2P or team chat. The sessions reload on every resume
 * and whenever the IM reports a changed session.
 */
public class MainChatFragment extends Fragment implements View.OnClickListener {
    private ListView listView;
    private RecentAdapter adapter;
    /**
     * Refilled in place with clear and addAll, so the adapter and the click listener always read
     * the current list through this one field.
     */
    private List<RecentContact> contacts = new ArrayList<>();
    /**
     * Team names by team id, from the team list; P2P names come from NimUserInfoCache.
     */
    private Map<String, String> teamNames = new HashMap<>();

    /**
     * The changed sessions passed in are ignored and the whole list is queried again; the observer
     * is kept as a field so the same instance can be unregistered.
     */
    private Observer<List<RecentContact>> recentObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> changed) {
            loadRecentContacts();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_chat, container, false);
        // Each id must exist in fragment_main_chat, since a missing view makes findViewById return
        // null and the listener call throw.
        int[] buttons = {R.id.search_button, R.id.new_friends_entry, R.id.group_list_entry, R.id.create_group_entry,
                R.id.my_circle_entry, R.id.follow_entry, R.id.fans_entry, R.id.my_posted_entry, R.id.baoming_me_entry,
                R.id.make_appointment_me_entry, R.id.my_sign_up_entry, R.id.my_appointment_other_entry};
        for (int id : buttons) {
            rootView.findViewById(id).setOnClickListener(this);
        }

        listView = (ListView) rootView.findViewById(R.id.recent_listview);
        adapter = new RecentAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows and contacts share the same order, so the position indexes contacts
                // directly.
                RecentContact contact = contacts.get(position);
                if (contact.getSessionType() == SessionTypeEnum.Team) {
                    SessionHelper.startTeamSession(getActivity(), contact.getContactId());
                } else {
                    SessionHelper.startP2PSession(getActivity(), contact.getContactId());
                }
            }
        });
        // true registers; onDestroyView passes false with this same observer.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, true);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadRecentContacts();
    }

    @Override
    public void onDestroyView() {
        // Unregistering here stops IM events from reloading into an adapter whose list view is
        // gone.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, false);
        super.onDestroyView();
    }

    /**
     * Team names first, so team sessions can be named, then the sessions; accounts not yet in
     * NimUserInfoCache are fetched and the list redrawn when they arrive.
     */
    private void loadRecentContacts() {
        // The result code is not checked: on failure teams is null, teamNames ends empty and team
        // rows fall back to their ids.
        NIMClient.getService(TeamService.class).queryTeamList().setCallback(new RequestCallbackWrapper<List<Team>>() {
            @Override
            public void onResult(int code, List<Team> teams, Throwable exception) {
                // Cleared before refilling so that teams no longer in the list drop their names.
                teamNames.clear();
                if (teams != null) {
                    for (Team team : teams) {
                        teamNames.put(team.getId(), team.getName());
                    }
                }
                // Nested in the team callback, so teamNames is full before the sessions are drawn.
                NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                        contacts.clear();
                        if (recents != null) {
                            contacts.addAll(recents);
                        }
                        adapter.notifyDataSetChanged();
                        // Runs after the redraw, so unknown P2P rows first show their account ids
                        // and get their names on the next redraw.
                        requestUnknownUsers();
                    }
                });
            }
        });
    }

    /**
     * Collects the P2P account ids missing from NimUserInfoCache into one list so they are fetched
     * in a single request.
     */
    private void requestUnknownUsers() {
        List<String> unknown = new ArrayList<>();
        for (RecentContact contact : contacts) {
            // Only P2P sessions are checked; team sessions take their names from teamNames.
            if (contact.getSessionType() == SessionTypeEnum.P2P && !NimUserInfoCache.getInstance().hasUser(contact.getContactId())) {
                unknown.add(contact.getContactId());
            }
        }
        // When every P2P user is already cached, no remote call is made.
        if (!unknown.isEmpty()) {
            NimUserInfoCache.getInstance().getUserInfoFromRemote(unknown, new RequestCallbackWrapper<List<NimUserInfo>>() {
                @Override
                public void onResult(int code, List<NimUserInfo> users, Throwable exception) {
                    // Redraws whatever the code is; getView reads names from the cache, so
                    // accounts the server did not return keep showing their ids.
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Each entry opens OneFragmentActivity with its own number as the "index" extra; an id not
        // listed does nothing.
        switch (v.getId()) {
            case R.id.search_button:
                openOneFragment(22);
                break;
            case R.id.new_friends_entry:
                openOneFragment(74);
                break;
            case R.id.group_list_entry:
                openOneFragment(96);
                break;
            case R.id.create_group_entry:
                openOneFragment(81);
                break;
            case R.id.my_circle_entry:
                openOneFragment(100);
                break;
            case R.id.follow_entry:
                openOneFragment(71);
                break;
            case R.id.fans_entry:
                openOneFragment(56);
                break;
            case R.id.my_posted_entry:
                openOneFragment(42);
                break;
            case R.id.baoming_me_entry:
                openOneFragment(80);
                break;
            case R.id.make_appointment_me_entry:
                openOneFragment(43);
                break;
            case R.id.my_sign_up_entry:
                openOneFragment(45);
                break;
            case R.id.my_appointment_other_entry:
                openOneFragment(44);
                break;
        }
    }

    private void openOneFragment(int index) {
        Intent intent = new Intent(getActivity(), OneFragmentActivity.class);
        intent.putExtra("index", index);
        startActivity(intent);
    }

    /**
     * One row per session: its name, last message and unread count (hidden at 0).
     */
    private class RecentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, but the three TextViews are looked up on every bind, since
            // there is no holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_main_chat_recent, parent, false);
            }
            RecentContact contact = contacts.get(position);
            // Starts as the contact id and is replaced only when a team name or a cached user is
            // found, e.g. a team missing from teamNames shows its id.
            String name = contact.getContactId();
            if (contact.getSessionType() == SessionTypeEnum.Team) {
                if (teamNames.containsKey(name)) {
                    name = teamNames.get(name);
                }
            } else {
                NimUserInfo user = NimUserInfoCache.getInstance().getUserInfo(name);
                if (user != null) {
                    name = user.getName();
                }
            }
            ((TextView) convertView.findViewById(R.id.recent_name)).setText(name);
            ((TextView) convertView.findViewById(R.id.recent_content)).setText(contact.getContent());
            TextView unread = (TextView) convertView.findViewById(R.id.recent_unread);
            // GONE at 0 so the badge takes no space, while 3 unread shows "3"; the text is set
            // even while the badge is hidden.
            unread.setVisibility(contact.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            unread.setText(String.valueOf(contact.getUnreadCount()));
            return convertView;
        }
    }
}

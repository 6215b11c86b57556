-- Schema and sample event of the app's database, run once when the database is created.
-- Each statement ends with ';' at the end of a line.

CREATE TABLE tb_artwork (website_id TEXT, artwork_type TEXT, phone_image TEXT, tablet_image TEXT);
INSERT INTO tb_artwork VALUES ('245', 'splash', 'splash.png', 'splash.png');
INSERT INTO tb_artwork VALUES ('245', 'header', 'header.png', 'header.png');
INSERT INTO tb_artwork VALUES ('245', 'home_background', '', '');

CREATE TABLE tb_websites (website_id TEXT PRIMARY KEY, parent_website_id TEXT, website_name TEXT, location TEXT, start_date TEXT, end_date TEXT, city_name TEXT, city_id TEXT, state_name TEXT, address TEXT, lat TEXT, lng TEXT, weather_code TEXT);
INSERT INTO tb_websites VALUES ('245', '245', 'Tax Strategies 2013', 'London', '2013-03-05', '2013-03-06', 'London', '80', 'UK', '10 Godliman St', '51.513027', '-0.10027', 'EC4V%205AJ');
INSERT INTO tb_websites VALUES ('246', '245', 'Tax Strategies Spring Forum', 'Chicago Marriott Downtown', '2013-04-16', '2013-04-17', 'Chicago', '81', 'IL', '540 N Michigan Ave', '41.891350', '-87.624550', '60611');
INSERT INTO tb_websites VALUES ('247', '245', 'Tax Strategies Autumn Summit', 'Boston Park Plaza', '2013-10-08', '2013-10-09', 'Boston', '82', 'MA', '50 Park Plaza', '42.351080', '-71.069760', '02116');

CREATE TABLE tb_welcome_content (website_id TEXT, content TEXT);
INSERT INTO tb_welcome_content VALUES ('245', 'Welcome to [b]Tax Strategies 2013[/b], two days of sessions on planning for the new tax year.');
CREATE TABLE tb_aboutus (website_id TEXT, content TEXT);
INSERT INTO tb_aboutus VALUES ('245', 'We are the organisers of the Tax Strategies conferences.');
CREATE TABLE tb_about_app (website_id TEXT, content TEXT);
INSERT INTO tb_about_app VALUES ('245', 'This app carries the schedule, speakers, exhibitors and city guide of the event.');

CREATE TABLE tb_user_settings (website_id TEXT PRIMARY KEY, add_to_calendar TEXT);
INSERT INTO tb_user_settings VALUES ('245', '1');

-- ---------------------------------------------------------------- floor plans and the hall layout
-- floor_plan_name and the other texts are stored URI-encoded, as the screens decode them
CREATE TABLE tb_floorplans (website_id TEXT, floor_plan_name TEXT, image_name TEXT, is_searchable TEXT);
INSERT INTO tb_floorplans (website_id, floor_plan_name, image_name, is_searchable) VALUES ('245', 'Exhibit%20Hall', 'floorplan_exhibit_hall.png', '1');
INSERT INTO tb_floorplans (website_id, floor_plan_name, image_name, is_searchable) VALUES ('245', 'Conference%20Level', 'floorplan_conference_level.png', '0');

-- the CSV files (assets, else downloaded) of booth and room positions: boothName,x,y,imageWidth,imageHeight,roomName
CREATE TABLE tb_csv_files (website_id TEXT, csv_type TEXT, file_name TEXT);
INSERT INTO tb_csv_files (website_id, csv_type, file_name) VALUES ('245', 'exhibitors', 'booth_pixels.csv');

CREATE TABLE tb_exhibitors (exhibitor_id TEXT, exhibitor_name TEXT, exhibitor_booth TEXT, exhibitor_floor_plan TEXT, website_id TEXT);
INSERT INTO tb_exhibitors (exhibitor_id, exhibitor_name, exhibitor_booth, exhibitor_floor_plan, website_id) VALUES ('1', 'Acme%20Tax%20Software', 'A12', 'Exhibit%20Hall', '245');
INSERT INTO tb_exhibitors (exhibitor_id, exhibitor_name, exhibitor_booth, exhibitor_floor_plan, website_id) VALUES ('2', 'Ledger%20%26%20Co', 'B04', 'Exhibit%20Hall', '245');
INSERT INTO tb_exhibitors (exhibitor_id, exhibitor_name, exhibitor_booth, exhibitor_floor_plan, website_id) VALUES ('3', 'Brightline%20Tax%20Advisers', 'C20', 'Exhibit%20Hall', '245');

-- sessions (event_type 1) and posters (2); event_floor_name is a floor plan name or, for an outside venue, an address
CREATE TABLE tb_events (event_id TEXT, event_name TEXT, event_date TEXT, event_start_time TEXT, event_end_time TEXT, event_location TEXT, event_room TEXT, event_floor_name TEXT, parent_id TEXT, event_type TEXT, website_id TEXT);
INSERT INTO tb_events (event_id, event_name, event_date, event_start_time, event_end_time, event_location, event_room, event_floor_name, parent_id, event_type, website_id) VALUES ('101', 'Opening%20Keynote%3A%20The%20Tax%20Year%20Ahead', '2013-03-05', '09:00', '10:00', 'Exhibit%20Hall', 'Theatre%20A', 'Exhibit%20Hall', '0', '1', '245');
INSERT INTO tb_events (event_id, event_name, event_date, event_start_time, event_end_time, event_location, event_room, event_floor_name, parent_id, event_type, website_id) VALUES ('102', 'VAT%20Update', '2013-03-05', '10:30', '11:30', 'Conference%20Level', 'Room%201', 'Conference%20Level', '0', '1', '245');
INSERT INTO tb_events (event_id, event_name, event_date, event_start_time, event_end_time, event_location, event_room, event_floor_name, parent_id, event_type, website_id) VALUES ('103', 'Transfer%20Pricing%20Workshop', '2013-03-06', '14:00', '15:30', 'Conference%20Level', 'Room%201', 'Conference%20Level', '0', '1', '245');
INSERT INTO tb_events (event_id, event_name, event_date, event_start_time, event_end_time, event_location, event_room, event_floor_name, parent_id, event_type, website_id) VALUES ('104', 'Networking%20Reception', '2013-03-06', '18:00', '20:00', 'Guildhall', 'Great%20Hall', 'Gresham%20St%2C%20London', '0', '1', '245');

-- ---------------------------------------------------------------- schedule, sessions, speakers, surveys and handouts

-- ---------------------------------------------------------------- exhibitors, My Booths, sponsors and banners

-- ---------------------------------------------------------------- attendees, My Contacts, profile and meetings

-- ---------------------------------------------------------------- city guide, places, My City, hotels

-- ---------------------------------------------------------------- news, FAQs, alerts, social and the event survey

-- ---------------------------------------------------------------- My Schedule, custom schedule and posters

-- ---------------------------------------------------------------- My Show, notes and global search
